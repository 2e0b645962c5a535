/*
 * Response wrapper for one PK session that works in two steps. First, getData2 parses the
 * inherited data payload into an ItemData record. Then ItemData.getMapByPKData parses that
 * record's pkData string, a JSON object keyed by string, into PkUser values. The second parse goes
 * through PkUser2 and copies five fields into fresh PkUser objects, so callers see only PkUser.
 * The steps must run in that order, since pkData exists only after the first parse.
 */
package com.dorlebex.http.utils.leader.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import response.BaseResponse;

public class PK1By1Entity extends BaseResponse implements Serializable {

    public ItemData getData2(){

        try {
            return new Gson().fromJson(parseStringByData(data), ItemData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Malformed JSON is printed and reported as null.
            return null;
        }
    }

    public static class ItemData implements Serializable{

        public int delStatus;
        public int gameType;
        public int id;
        public int personNums;  //房间人数
        public String pkData;   //玩家数据
        public int pkId;
        public int pkStatus;  //pk状态
        public int pkType;    //pk数据类型
        public int robotLevel;  //机器人等级
        public long startTime;  //pk开始时间
        public int userId;



        /**
         * Returns null when pkData is null or empty, an empty map when parsing throws or yields no
         * entries, and otherwise one PkUser per key. For example, pkData holding an object with
         * keys "a" and "b" gives a two-entry map with those keys. HashMap keeps no key order.
         */
        public Map<String,PkUser> getMapByPKData(){

            if(pkData==null || pkData.equals("")){
                return null;
            }

            // Parsed into PkUser2 rather than PkUser and converted below; the TypeToken carries
            // the String and PkUser2 type arguments to Gson.
            Type s = new TypeToken<HashMap<String,PkUser2>>(){}.getType();
            Map<String,PkUser2> map = null;
            try{
                map = new Gson().fromJson(pkData,s);
            }catch (Exception e){
                e.printStackTrace();
                // Any exception is swallowed after printing, so a bad pkData looks the same to
                // callers as an object with no keys.
                map = new HashMap<>();
            }
            Map<String,PkUser> map2 = new HashMap<>();
            if(map!=null && map.size()>0){
                Set<String> set = map.keySet();
                for(String key:set){
                    PkUser2 t = map.get(key);
                    // Only data, headUrl, name, startTime and userId are copied; any other PkUser2
                    // state is dropped.
                    PkUser t2 = new PkUser();
                    t2.setData(t.getData());
                    t2.setHeadUrl(t.getHeadUrl());
                    t2.setName(t.getName());
                    t2.setStartTime(t.getStartTime());;
                    t2.setUserId(t.getUserId());;
                    map2.put(key,t2);
                }
            }

            return map2;

        }

        public int getDelStatus() {
            return delStatus;
        }

        public int getGameType() {
            return gameType;
        }

        public int getId() {
            return id;
        }

        public int getPersonNums() {
            return personNums;
        }

        public String getPkData() {
            return pkData;
        }

        public int getPkId() {
            return pkId;
        }

        public int getPkStatus() {
            return pkStatus;
        }

        public int getPkType() {
            return pkType;
        }

        public int getRobotLevel() {
            return robotLevel;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getUserId() {
            return userId;
        }

        public void setDelStatus(int delStatus) {
            this.delStatus = delStatus;
        }

        public void setGameType(int gameType) {
            this.gameType = gameType;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPersonNums(int personNums) {
            this.personNums = personNums;
        }

        public void setPkData(String pkData) {
            this.pkData = pkData;
        }

        public void setPkId(int pkId) {
            this.pkId = pkId;
        }

        public void setPkStatus(int pkStatus) {
            this.pkStatus = pkStatus;
        }

        public void setPkType(int pkType) {
            this.pkType = pkType;
        }

        public void setRobotLevel(int robotLevel) {
            this.robotLevel = robotLevel;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

}
