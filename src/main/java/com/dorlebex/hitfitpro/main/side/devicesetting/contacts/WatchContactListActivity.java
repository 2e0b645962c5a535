/*
 * Shows the favourite contacts kept in the device settings and lets the user add one, up to
 * maxContacts, or delete one after a confirm dialog. Adds and deletes edit the ContactEntity list
 * inside the DeviceSettingsManager entity, store it back, call saveSettings and send it with
 * BleController.syncContacts. After an add, refreshContacts copies the stored list into contacts,
 * the list the ContactAdapter displays; a delete removes the row from that list itself. New
 * contacts come back through onActivityResult, either as an item from ContactSelectActivity or as
 * a contact URI read with ContactsContract. ContactAdapter taps arrive in itemClick and delete.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.contacts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorlebex.hitfitpro.common.view.DeleteRecyclerView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.ContactEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import account.AccountManager;
import app.ble.BleController;
import app.manager.DeviceSettingsManager;
import app.util2.DateTimeUtils;
import app.util2.DialogManager;
import app.util2.GlideImageLoader;
import util.StringUtils;

import org.greenrobot.eventbus.EventBus;

import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

public class WatchContactListActivity extends BaseActivity implements ContactAdapter.OnItemActionListener, View.OnClickListener {

    public DeleteRecyclerView contactList;
    public ContactAdapter adapter;
    /**
     * Backing list shared with the adapter. It must be changed in place (clear, addAll, remove) so
     * the adapter sees the update.
     */
    public ArrayList<ContactEntity.DataItem> contacts = new ArrayList<>();
    /**
     * This limit is checked only when opening the picker; the result handlers compare the stored
     * list against a literal 10.
     */
    public int maxContacts = 10;
    public TextView title;

    /**
     * Reference to the stored settings list, last read by refreshContacts or removeEntity.
     */
    public List<ContactEntity.DataItem> list = new ArrayList<>();
    public ImageView iv_back, iv_right;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView( R.layout.activity_contact);
        // Registration is guarded and paired with the guarded unregister in onDestroy.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        contactList = (DeleteRecyclerView) findViewByIds(R.id.srlv_list);
        title = (TextView) findViewByIds(R.id.tv_title);
        iv_back = (ImageView) findViewByIds(R.id.iv_back);
        iv_back.setColorFilter(SkinCompatResources.getColor(this,R.color.nav_text_color));

        iv_right = (ImageView) findViewByIds(R.id.iv_right);
        // The drawable looked up by name is replaced by R.drawable.add_icon, and initView sets
        // add_icon again, so the final icon is add_icon tinted with nav_click_color.
        GlideImageLoader imageLoader = new GlideImageLoader();
        int id = imageLoader.getDrawableId("add_icon", this);
        iv_right.setImageDrawable(getDrawable(id));
        iv_right.setColorFilter(SkinCompatResources.getColor(this,R.color.nav_click_color));
        iv_right.setImageDrawable(getDrawable( R.drawable.add_icon));

        iv_right.setVisibility(View.VISIBLE);

        iv_right.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        title.setTextColor(SkinCompatResources.getColor(this,R.color.nav_text_color));
        // initView must come first, because refreshContacts calls notifyDataSetChanged on the
        // adapter created there.
        initView();
        refreshContacts();

    }

    public void deleteType(int i) {

    }

    /**
     * Removes by index from the stored list. The index matches contacts because refreshContacts
     * copied one list into the other in order. The entity is then stored, saved and sent through
     * BleController.syncContacts.
     */
    public void removeEntity(int position) {
        DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
        ContactEntity contactEntity = settingEntity.getContactEntity();
        list = contactEntity.getList();
        list.remove(position);
        contactEntity.setList(list);
        settingEntity.setContactEntity(contactEntity);
        DeviceSettingsManager.getInstance().setSettingEntity(settingEntity);
        DeviceSettingsManager.getInstance().saveSettings();
        BleController.getInstance().syncContacts(settingEntity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen; on first start this runs after the refresh in
        // onCreate.
        refreshContacts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

        // Sends the current settings to the device once more when leaving, whether or not anything
        // changed.
        DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
        BleController.getInstance().syncContacts(entity);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();

        if (i == R.id.iv_right) {
            addContact();
        } else if (i == R.id.iv_back) {
            finish();
        }
    }



    /**
     * Adds a contact after three checks. At maxContacts entries a tip dialog stops it: with 10
     * rows shown, 10 >= 10 blocks the add. Without READ_CONTACTS, an explanation dialog offers the
     * permission request under code 1001. Otherwise ContactSelectActivity opens for request code
     * 1003, whose result onActivityResult handles.
     */
    public final void addContact() {
        if (contacts != null) {
            if (contacts.size() >= maxContacts) {
                String tip = getString(R.string.favContact_maxTips);
                DialogManager.getInstance().showTipSimple(this,tip, getString(R.string.dialog_OK));
                return;
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                DialogManager.getInstance().showTipDialog(this,
                        getString(R.string.favContact_permissionRequest), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
                DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        DialogManager.getInstance().dismissAll();
                        ActivityCompat.requestPermissions(WatchContactListActivity.this,
                                new String[]{Manifest.permission.READ_CONTACTS},
                                1001);
                    }

                    @Override
                    public void onCancel() {
                        DialogManager.getInstance().dismissAll();
                    }
                });
            } else {
                try {
                    // The picker opens only when DateTimeUtils.isIntervalYElapsed(1200) returns
                    // true; otherwise the tap is dropped.
                    if (!DateTimeUtils.isIntervalYElapsed(1200)) {
                        return;
                    }
                    Intent intent = new Intent(WatchContactListActivity.this, ContactSelectActivity.class);
                    startActivityForResult(intent, 1003);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Keeps the first character, appends the rest in reverse order, and parses the result as a
     * base-2 byte. For "1100": index 0 gives '1', then chars[3], chars[2] and chars[1] give "001",
     * so "1001" parses to 9.
     */
    public byte getRepeat(String text) {
        char[] chars = text.toCharArray();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            if (i == 0) {
                result.append(chars[0]);
            } else {
                result.append(chars[chars.length - i]);
            }
        }
        // Byte.parseByte with radix 2 throws NumberFormatException for empty text, for characters
        // other than 0 and 1, or for values above 127.
        return Byte.parseByte(result.toString(), 2);
    }

    public final void initView() {
        title.setText(getString(R.string.user_device_favContact));
        adapter = new ContactAdapter(this, contacts, this);
        contactList.setAdapter(adapter);
        contactList.setItemSwipe(false);
        contactList.setViewIndexWidth(1);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        contactList.setLayoutManager(llm);
        contactList.setItemAnimator(new DefaultItemAnimator());

        iv_right.setImageResource(R.drawable.add_icon);
    }

    @SuppressLint("Range")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1002 carries a contact URI; the name and number are read through
        // ContactsContract queries.
        if (requestCode == 1002) {
            if (data == null) return;

            try {
                Uri contactUri = data.getData();
                if (contactUri == null) return;

                // 查询联系人信息
                Cursor contactCursor = getContentResolver().query(contactUri, null, null, null, null);
                if (contactCursor == null) return;

                String number = null;
                String name = null;
                if (contactCursor.moveToFirst()) {
                    // 获取联系人名字
                    name = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // 获取是否有电话号码及联系人ID
                    String hasPhone = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    String id = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));

                    // 如果联系人有电话号码
                    if ("1".equalsIgnoreCase(hasPhone)) {
                        // 通过联系人ID查询电话号码
                        Cursor phoneCursor = getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                        // 遍历查询到的电话号码
                        while (phoneCursor.moveToNext()) {
                            number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            name = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            if (!StringUtils.isBlank(number) && !StringUtils.isBlank(name)) {
                                break;
                            }
                        }

                        phoneCursor.close();
                    } else {
                        // With no phone number the tip is shown and number stays null, so the
                        // blank check below returns without adding.
                        DialogManager.getInstance().showTip(this, getString(R.string.favContact_contactNotEmpty));
                    }
                    contactCursor.close();
                }

                if (StringUtils.isBlank(number) || StringUtils.isBlank(name)) {
                    return;
                }

                // A duplicate needs both name and number equal to a stored entry; the same number
                // under another name is still added.
                if (containsContact(number, name)) {
                    DialogManager.getInstance().showTip(this, getString(R.string.favContact_sameError));
                    return;
                }

                DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
                ContactEntity contactEntity = settingEntity.getContactEntity();

                List<ContactEntity.DataItem> list = contactEntity.getList();
                // When 10 entries are already stored nothing is added, yet the entity is still
                // saved, reported and synced.
                if (list.size() < 10) {
                    ContactEntity.DataItem dataItem = new ContactEntity.DataItem();
                    dataItem.setName(name);
                    dataItem.setNumber(number);
                    list.add(dataItem);
                }
                settingEntity.setContactEntity(contactEntity);
                DeviceSettingsManager.getInstance().setSettingEntity(settingEntity);
                DeviceSettingsManager.getInstance().saveSettings();
                Bundle bundle = new Bundle();
                // After either branch of the size check the list has at least one entry, so the
                // value here is always "1".
                bundle.putString("value", String.valueOf(list.size() > 0 ? 1 : 0));
                sendFirebase("contact_edit", bundle);

                BleController.getInstance().syncContacts(settingEntity);
                refreshContacts();
            } catch (Exception e) {}
        } else if (requestCode == 1003) {
            try {
                if (data == null) return;
                ContactEntity.DataItem dataItem = (ContactEntity.DataItem) data.getSerializableExtra("data");
                if (dataItem == null) return;
                String number = dataItem.getNumber();
                String name = dataItem.getName();

                if (StringUtils.isBlank(number) || StringUtils.isBlank(name)) {
                    return;
                }

                if (containsContact(number, name)) {
                    DialogManager.getInstance().showTip(this, getString(R.string.favContact_sameError));
                    return;
                }

                DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
                ContactEntity contactEntity = settingEntity.getContactEntity();

                List<ContactEntity.DataItem> list = contactEntity.getList();
                if (list.size() < 10) {
                    // Only the name and number are copied into a new item, so other fields of the
                    // picked item, such as flag or showLine, are not stored.
                    ContactEntity.DataItem dataItem1 = new ContactEntity.DataItem();
                    dataItem1.setName(name);
                    dataItem1.setNumber(number);
                    list.add(dataItem1);
                }

                Bundle bundle = new Bundle();
                bundle.putString("value", String.valueOf(list.size() > 0 ? 1 : 0));
                sendFirebase("contact_edit", bundle);
                settingEntity.setContactEntity(contactEntity);
                DeviceSettingsManager.getInstance().setSettingEntity(settingEntity);
                DeviceSettingsManager.getInstance().saveSettings();

                BleController.getInstance().syncContacts(settingEntity);
                refreshContacts();
            } catch (Exception e) {}
        }
    }

    /**
     * Checks the stored settings list, not the on-screen copy; each stored item's getName and
     * getNumber are the receivers of equals.
     */
    public final boolean containsContact(String number, String name) {
        DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
        ContactEntity contactEntity = settingEntity.getContactEntity();
        List<ContactEntity.DataItem> list = contactEntity.getList();
        for (ContactEntity.DataItem dataItem : list) {
            if (dataItem.getName().equals(name) && dataItem.getNumber().equals(number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Position chosen by delete and read by the dialog's confirm callback; it stays -1 until a
     * delete is requested.
     */
    public int deleteIndex = -1;

    @Override
    public void delete(int position) {
        // Delete taps count only when DateTimeUtils.isIntervalYElapsed(1000) returns true.
        if (DateTimeUtils.isIntervalYElapsed(1000)) {
            deleteIndex = position;
            showDeleteDialog();
        }
    }

    /**
     * Out-of-range positions are ignored. Type 0 shows the connect toast when getConnectState() is
     * anything but 2, type 1 does nothing, and type 2 passes the item to onItemMenu.
     * ContactAdapter only sends 0.
     */
    @Override
    public void itemClick(int position, int clickType) {
        // 默认item 根据点击类型来区分
        if (contacts.size() > position) {
            ContactEntity.DataItem dataItem = contacts.get(position);
            switch (clickType){
                case 0: //item 点击的时候
                    if (AccountManager.getInstance().getWatchController().getConnectState() != 2) {
                        BleController.getInstance().showDfuOrConnectToast(this);
                        return;
                    }
                    break;
                case 1:
                    break;
                case 2:
                    onItemMenu(dataItem);
                    break;
            }
        }
    }

    public final void onItemMenu(ContactEntity.DataItem dataItem) {

    }

    /**
     * Copies the stored list into contacts in place; a null stored list leaves the shown rows as
     * they are.
     */
    public final void refreshContacts() {
        DeviceSettingEntity settingEntity = DeviceSettingsManager.getInstance().getSettingEntity();
        list = settingEntity.getContactEntity().getList();
        if(list != null){
            this.contacts.clear();
            this.contacts.addAll(list);
            onDataChanged();
            adapter.notifyDataSetChanged();
        }

    }

    public final void onDataChanged() {

    }

    /**
     * Confirm removes deleteIndex from the on-screen list first; removeEntity then removes the
     * same index from the stored list and syncs. Both lists must still be in the same order for
     * the two removals to hit the same contact.
     */
    public void showDeleteDialog() {
        DialogManager.getInstance().showTipDialog(this, getString(R.string.sport_add_deteleTip), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                contacts.remove(deleteIndex);
                adapter.notifyDataSetChanged();
                contactList.reset();
                removeEntity(deleteIndex);
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }
}
