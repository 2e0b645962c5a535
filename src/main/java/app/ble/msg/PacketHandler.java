/*
 * Parses raw received bytes (message 101) into a BlePacket on DistributeThread's looper and passes
 * it to BleDataManager.distribute. Byte 0 holds flag bits, and bytes 1-2 hold the message id.
 * Split packets then carry total and index, plus command and sub type on index 0. Single packets
 * carry the command type at byte 3. Each parsed packet with a non-empty payload replaces the
 * stored one under its msgId before it is distributed.
 */
package app.ble.msg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import logging.Logger;
import util.ByteUtil;
import model.BlePacket;
import model.CommandBody;
import model.MessageHeader;

public final class PacketHandler extends Handler {
   public final DistributeThread owner;

   public PacketHandler(DistributeThread owner, Looper looper) {
      super(looper);
      this.owner = owner;
   }

   public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch(msg.what) {
      case 101:
         byte[] bytesData = (byte[])msg.obj;
         // Anything under 4 bytes cannot hold the flag byte, the id and the command type, so it is
         // dropped.
         if (bytesData == null || bytesData.length < 4) {
            return;
         }
         BlePacket packet = new BlePacket();
         MessageHeader header = new MessageHeader();
         // The bit string is read by position: characters 0-3 are the version, character 6 the CRC
         // flag and character 7 the split flag. Characters 4 and 5 are not used here.
         String type = ByteUtil.byteToBits(bytesData[0]);
         header.version = type.substring(0, 4);
         header.crcFlag = Integer.parseInt(type.substring(6, 7));
         header.splitFlag = Integer.parseInt(type.substring(7, 8));
         byte[] b = new byte[2];
         System.arraycopy(bytesData, 1, b, 0, 2);
         header.msgId = ByteUtil.bytesToInt(b);
         CommandBody commandBody = new CommandBody();
         if (header.splitFlag == 1) {
            Logger.debug("BleDataTool", "处理分包数据");
            if (bytesData.length < 5) {
               return;
            }
            // Masking with 255 reads the count and index as 0-255 instead of signed bytes.
            header.packetTotal = bytesData[3] & 255;
            header.packetIndex = bytesData[4] & 255;
            if (header.packetIndex == 0) {
               if (bytesData.length < 7) {
                  return;
               }
               commandBody.cmdType = bytesData[5] & 255;
               commandBody.subType = bytesData[6] & 255;
            }

            byte[] payload;
            // With CRC, the payload starts at byte 6 and leaves off the last two bytes. An 8-byte
            // packet therefore yields an empty payload, which is dropped later.
            if(header.crcFlag == 1) {
               if (bytesData.length < 6 + 2) {
                  return;
               }
               payload = new byte[bytesData.length - 6 - 2];
               System.arraycopy(bytesData, 6, payload, 0, bytesData.length - 6 - 2);
            } else {
               if(header.packetIndex == 0) {
                  // the first packet carries one extra header byte for command 66
                  if (commandBody.cmdType == 66) {
                     payload = new byte[bytesData.length - 7];
                     System.arraycopy(bytesData, 7, payload, 0, bytesData.length - 7);
                  } else {
                     payload = new byte[bytesData.length - 6];
                     System.arraycopy(bytesData, 6, payload, 0, bytesData.length - 6);
                  }
               } else {
                  // A later packet without CRC keeps everything after byte 4, so a 20-byte packet
                  // leaves 15 payload bytes.
                  payload = new byte[bytesData.length - 5];
                  System.arraycopy(bytesData, 5, payload, 0, bytesData.length - 5);
               }
            }
            commandBody.payload = payload;
         } else {
            Logger.debug("BleDataTool", "处理不是分包数据");
            // With CRC, the last two bytes are left off, so a 10-byte single packet yields 4
            // payload bytes.
            commandBody.cmdType = bytesData[3] & 255;
            byte[] payload;
            if (header.crcFlag == 1) {
               if (bytesData.length < 4 + 2) {
                  return;
               }
               payload = new byte[bytesData.length - 4 - 2];
               System.arraycopy(bytesData, 4, payload, 0, bytesData.length - 4 - 2);
            } else {
               payload = new byte[bytesData.length - 4];
               System.arraycopy(bytesData, 4, payload, 0, bytesData.length - 4);
            }

            commandBody.payload = payload;
         }

         // An empty payload is dropped. Otherwise subType is re-read from the first payload byte,
         // replacing any value taken from byte 6.
         if (commandBody.payload.length == 0) {
            return;
         }
         commandBody.subType = commandBody.payload[0] & 255;
         if (header.crcFlag == 1) {
            byte[] crc = new byte[2];
            System.arraycopy(bytesData, bytesData.length - 3, crc, 0, 2);
            packet.crc = crc;
         }

         packet.header = header;
         packet.body = commandBody;
         // A stored packet with the same msgId is consulted only when the new packet is split.
         if(this.owner.manager.packets.containsKey(header.msgId) && packet.header.splitFlag != 0) {
            BlePacket hasMessage = (BlePacket)this.owner.manager.packets.get(packet.header.msgId);
            if (packet.header.splitFlag == 1) {
               Log.i("BtMsgReceiverHandler", "分包数据 --处理-");
            } else if (ByteUtil.bytesToString(hasMessage.body.payload).equals(ByteUtil.bytesToString(packet.body.payload))) {
               Log.i("BtMsgReceiverHandler", "---收到过该消息---不做处理---");
               return;
            }
         } else {
            Log.i("BtMsgReceiverHandler", "---没有收到过该消息---马上处理---");
         }

         // Every packet reaching this point overwrites the entry for its msgId, so the map keeps
         // one packet per distinct id.
         this.owner.manager.packets.put(packet.header.msgId, packet);
         this.owner.manager.distribute(packet);
      }

   }
}
