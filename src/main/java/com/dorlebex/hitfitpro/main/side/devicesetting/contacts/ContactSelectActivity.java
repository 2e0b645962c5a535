/*
 * Lets the user pick one phone contact and returns it to the calling screen. On create it first
 * shows any contact list cached in preferences under "CONTACT_SELECT". A background thread then
 * reads the device contacts provider and keeps entries that have both a name and a number. If that
 * list's JSON differs from the cache, the thread stores it and reloads the screen from the cache
 * on the main thread. Sorting groups contacts by an initial-letter flag with "#" last, typing in
 * the search box swaps the full list for a filtered one, and tapping a row returns the contact in
 * the "data" extra with result code 1003.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.contacts;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.ContactEntity;
import com.dorlebex.wowmewear.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util.PreferenceStore;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import pinyin.PinyinUtils;

import skin.support.content.res.SkinCompatResources;

public class ContactSelectActivity extends BaseActivity {
    public TextView titleView,searchTipView;
    public ImageView backButton,searchButton;
    public EditText searchEdit;
    public RecyclerView totalContactList,searchContactList;
    public View lineView,clearView;

    /**
     * Backs totalAdapter. Its contents are replaced in place with clear and addAll, so the adapter
     * keeps the same list reference, and sortAndRefresh rewrites the item flags.
     */
    public List<ContactEntity.DataItem> allContacts = new ArrayList<>();
    /**
     * Rebuilt on every query by filterResults. It holds copies carrying only name and number, and
     * it is never empty after a filter because a placeholder row is added when nothing matches.
     */
    public List<ContactEntity.DataItem> searchResults = new ArrayList<>();
    public ContactSelectAdapter totalAdapter,searchAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_contact_select);

        backButton = findViewByIds(R.id.iv_back);
        titleView = findViewByIds(R.id.tv_title);
        searchEdit = findViewByIds(R.id.et_search);
        searchButton = findViewByIds(R.id.btn_search);
        totalContactList = findViewByIds(R.id.total_contact);
        searchTipView = findViewByIds(R.id.tv_search_tip);
        searchContactList = findViewByIds(R.id.search_contact);
        lineView = findViewByIds(R.id.view_line3);
        clearView = findViewByIds(R.id.iv_clear);
        backButton.setOnClickListener(this::onBackClick);

        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        searchEdit.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dp2px(ContactSelectActivity.this, 30F),
                0, 0, SkinCompatResources.getColor(this, R.color.btn_bg_gray)));
        searchButton.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dp2px(ContactSelectActivity.this, 30F),
                0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        titleView.setText(getString(R.string.user_device_favContact));

        // A tap returns the sorted allContacts entry at the tapped position under the "data" extra
        // with result code 1003, then closes the screen.
        totalAdapter = new ContactSelectAdapter(this, allContacts, new ContactSelectAdapter.ItemClickListener() {
            @Override
            public void itemClick(int position, int type) {
                Intent intent = new Intent();
                intent.putExtra("data",allContacts.get(position));
                setResult(1003,intent);
                finish();
            }
        });
        totalContactList.setAdapter(totalAdapter);
        totalContactList.setLayoutManager(new LinearLayoutManager(this));

        // Returns the searchResults copy at the tapped position, which has no flag set. When
        // nothing matched, the one placeholder row with empty name and number is what gets
        // returned.
        searchAdapter = new ContactSelectAdapter(this, searchResults, new ContactSelectAdapter.ItemClickListener() {
            @Override
            public void itemClick(int position, int type) {
                Intent intent = new Intent();
                intent.putExtra("data",searchResults.get(position));
                setResult(1003,intent);
                finish();
            }
        });
        searchContactList.setAdapter(searchAdapter);
        searchContactList.setLayoutManager(new LinearLayoutManager(this));

        // loadContacts declares a checked Exception, so any failure is rethrown unchecked and
        // aborts onCreate.
        try {
            loadContacts();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        totalContactList.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }
        });
        searchContactList.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }
        });

        searchEdit.clearFocus();
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.clearFocus();
                searchEdit.requestFocus();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSearchView();
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Runs the search on release of key code -3. Both branches return false, so the
                // event is not consumed and the EditText still handles it as usual.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == -3) {
                    // 处理搜索事件
                    updateSearchView();
                    return false;
                }
                return false;
            }
        });
        // Every text edit re-runs updateSearchView, so the results follow the typed text without
        // pressing the search button.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSearchView();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Setting empty text already fires the text watcher. The explicit call then runs the blank
        // branch a second time with the same outcome.
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
                updateSearchView();
            }
        });
    }

    /**
     * The text is trimmed first, so input of only spaces counts as blank. Blank text restores the
     * full list and hides the search tip, search list, divider and clear icon. Any other text
     * shows the search views and filters on the trimmed text.
     */
    public final void updateSearchView() {
        String text = searchEdit.getText().toString().trim();
        if (FormatUtils.isBlank(text)) {
            totalContactList.setVisibility(View.VISIBLE);
            searchTipView.setVisibility(View.GONE);
            searchContactList.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            searchEdit.clearFocus();
            searchEdit.requestFocus();
            clearView.setVisibility(View.GONE);
        } else {
            totalContactList.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            searchTipView.setVisibility(View.VISIBLE);
            searchContactList.setVisibility(View.VISIBLE);
            filterResults(text);
            clearView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each character becomes its first reading from PinyinUtils, or stays as itself when the
     * library returns null. Only the first character of the result matters: uppercased, it is
     * returned if it is A–Z, otherwise "#". Empty input returns "". For example, "b" gives "B" and
     * "7" gives "#".
     */
    public String convertToPinyin(String input) {
        StringBuilder pinyinStringBuilder = new StringBuilder();
        for (char ch : input.toCharArray()) {
            String[] pinyinArray = PinyinUtils.toPinyinArray(ch);
            if (pinyinArray != null) {
                pinyinStringBuilder.append(pinyinArray[0]);
            } else {
                pinyinStringBuilder.append(ch);
            }
        }
        if (!pinyinStringBuilder.toString().isEmpty()) {
            String toCheck = pinyinStringBuilder.toString().substring(0, 1).toUpperCase();
            if (containsCapitalLetters(toCheck)) {
                return toCheck;
            } else {
                return "#";
            }
        }
        return "";
    }

    private void onBackClick(View view) {
        finish();
    }

    @SuppressLint("Range")
    public final void loadContacts() throws Exception {
        loadCachedContacts();
        if (allContacts.size() == 0) {
            showLoadingDialog();
        }
        // 使用新线程
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ContentResolver contentResolver = getContentResolver();
                List<ContactEntity.DataItem> list = new ArrayList<>();
                // Reads every contact row, then runs one phone query per contact, with the contact
                // id concatenated into the selection.
                Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        Log.d("Contact", "ID: " + contactId + ", Name: " + displayName);

                        String phoneNumber = "";
                        @SuppressLint("Range") Cursor phoneCursor = contentResolver.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                                null,
                                null);

                        if (phoneCursor != null) {
                            // Walks every number of the contact. phoneNumber ends as the last
                            // row's value, so a contact with several numbers keeps only its last.
                            while (phoneCursor.moveToNext()) {
                                phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                Log.d("Contact", "Phone Number: " + phoneNumber);
                            }
                            phoneCursor.close();
                        }
                        // Contacts lacking either a display name or a number are skipped.
                        if (!FormatUtils.isBlank(displayName) && !FormatUtils.isBlank(phoneNumber)) {
                            ContactEntity.DataItem item = new ContactEntity.DataItem();
                            // The section flag comes from just the first character of the display
                            // name.
                            item.setFlag((convertToPinyin(displayName.substring(0,1))));
                            item.setName(displayName);
                            item.setNumber(phoneNumber);
                            list.add(item);
                        }
                    }
                    cursor.close();
                }
                // Nothing is stored or posted when the read found no usable contact.
                if (list.size() > 0) {
                    String cache = PreferenceStore.getString(HitFitApplication.getInstance(), "CONTACT_SELECT", "");
                    // A null from the store is replaced so that equals can be called on it.
                    if (cache == null) {
                        cache = "null";
                    }
                    String string = new Gson().toJson(list);
                    // Identical JSON means the list on screen already came from this data, so both
                    // the write and the UI reload are skipped.
                    if (!cache.equals(string)) {
                        PreferenceStore.putString(HitFitApplication.getInstance(), "CONTACT_SELECT", string);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The runnable runs later on the handler, so the UI is touched
                                // only while activityRun is set.
                                if (activityRun) {
                                    dismissLoadDialog();
                                    // Reloads from the value just written rather than from list,
                                    // so fresh data goes through the same decode-and-sort path as
                                    // the cached data.
                                    loadCachedContacts();
                                }
                            }
                        });
                    }
                }
            }
        });
        mThread.start();
    }

    /**
     * A blank cache leaves allContacts untouched. The stored JSON was built before any sorting, so
     * every decoded item carries its full flag. Only these decoded copies have flags blanked by
     * sortAndRefresh, never the cache itself.
     */
    public final void loadCachedContacts() {
        String cache = PreferenceStore.getString(HitFitApplication.getInstance(), "CONTACT_SELECT", "");
        if (!FormatUtils.isBlank(cache)) {
            Type itemType = new TypeToken<List<ContactEntity.DataItem>>() {}.getType();
            List<ContactEntity.DataItem> list = new Gson().fromJson(cache, itemType);
            allContacts.clear();
            allContacts.addAll(list);
            sortAndRefresh();
        }
    }

    public final void sortAndRefresh() {
        // Items with equal flags are ordered by name. A "#" flag sorts after every other flag, and
        // other flags use string order. For example, flags "B", "#", "A" sort to A, B, #.
        Collections.sort(allContacts, new Comparator<ContactEntity.DataItem>() {
            @Override
            public int compare(ContactEntity.DataItem item1, ContactEntity.DataItem item2) {
                if (item1.getFlag().equals(item2.getFlag())) {
                    return item1.getName().compareTo(item2.getName());
                } else if (item1.getFlag().equals("#")) {
                    return 1;
                } else if (item2.getFlag().equals("#")) {
                    return -1;
                } else {
                    return item1.getFlag().compareTo(item2.getFlag());
                }
            }
        });
        // temp holds the flag of the current run. The first item of each run keeps its flag and
        // later items get "", so flags A, A, B become "A", "", "B". The remove and add at the same
        // index leave the order unchanged.
        String temp = "";
        for (int i = 0;i<allContacts.size();i++) {
            ContactEntity.DataItem item = allContacts.get(i);
            if (item.getFlag().equals(temp)) {
                item.setFlag("");
                allContacts.remove(i);
                allContacts.add(i,item);
            } else {
                temp = item.getFlag();
            }
        }
        // The adapter can be null only if this runs before onCreate assigns it.
        if (totalAdapter != null) {
            totalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Matching is a case-insensitive substring test on the name only; numbers are not searched.
     * Each match is copied with number and name, and no flag is set on the copy.
     */
    public final void filterResults(String query) {
        searchResults.clear();
        for (ContactEntity.DataItem result : allContacts) {
            if (result.getName().toLowerCase().contains(query.toLowerCase())) {
                ContactEntity.DataItem item = new ContactEntity.DataItem();
                item.setNumber(result.getNumber());
                item.setName(result.getName());
                searchResults.add(item);
            }
        }
        // When nothing matches, a single empty row with showLine false is added so the list shows
        // one blank item instead of nothing.
        if (searchResults.size() == 0) {
            ContactEntity.DataItem item = new ContactEntity.DataItem();
            item.setNumber("");
            item.setName("");
            item.setShowLine(false);
            searchResults.add(item);
        }
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true if any character is in A–Z. convertToPinyin calls it with a one-character
     * string, so there it tests that single letter.
     */
    public static boolean containsCapitalLetters(String input) {
        return input.matches(".*[A-Z].*");
    }
}
