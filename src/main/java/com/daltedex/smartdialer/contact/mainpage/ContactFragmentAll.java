/*
 * Shows every contact in a RecyclerView, with a header row inserted before the first contact of
 * each sort letter and a side fast-scroll bar that jumps to those headers. queryContacts loads
 * contacts on a background thread and stores them in mContactsData. Back on the main thread it
 * refreshes the adapter and rebuilds the letter maps through updateLetterIndex. The adapter and
 * the fast-scroll callback both read those shared maps, to turn adapter positions into data
 * indices and letters into positions, so the maps must be rebuilt whenever mContactsData changes.
 * An empty result is replaced by a single placeholder row with a permission-request button and a
 * button that launches ShiftContactsActivity.
 */
package com.daltedex.smartdialer.contact.mainpage;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.andes.ui.widgets.IconFontTextView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.AnimationUtil;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;
import com.daltedex.permission.utils.ResUtils;
import com.daltedex.smartdialer.contactshift.ShiftContactsActivity;
import com.daltedex.smartdialer.hometown.TaskCenterActivity;
import com.daltedex.smartdialer.model.ModelContact.ContactResultItem;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.share.ShareUtil;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.LoginUtil;
import com.daltedex.smartdialer.utils.photo.CircularPhotoView;
import com.daltedex.smartdialer.utils.photo.PhotoKey;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.smartdialer.v6.TPDContactFragment;
import com.daltedex.smartdialer.widget.ContactFastScroll;
import com.hunting.matrix_callershow.R;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ContactFragmentAll extends ContactBaseFragment {
    public static final String TAG = ContactFragmentAll.class.getSimpleName();

    /**
     * Maps each sort letter to the adapter position of its header row. Each new entry gets a
     * larger position than the one before, so values() read in LinkedHashMap order is ascending
     * and can be binary searched.
     */
    private Map<Character, Integer> mLetterIndex = new LinkedHashMap<>(); // first letter
    /**
     * For each sort letter, the display-name initials first seen among its contacts; the
     * fast-scroll bar receives it together with the letter string.
     */
    private Map<Character, LinkedList<Character>> mSecondaryLetters = new HashMap<>(); // second letters
    /**
     * Maps a display-name initial to the adapter position of the first contact row starting with
     * it. It is keyed over the whole list, so each initial is recorded once, under the first sort
     * letter that reaches it.
     */
    private Map<Character, Integer> mSecondaryLetterIndex = new HashMap<>(); // secondary letter index

    /**
     * Query result without header rows; an adapter position is mapped onto it by subtracting the
     * headers that come before that position.
     */
    private List<ContactResultItem> mContactsData;

    private RecyclerView mRecyclerView;
    private ContactAllAdapter mAdapter;
    private Subscription mQuerySubscription;
    private LinearLayoutManager mLayoutManager;
    ContactFastScroll mFastScroll;

    /**
     * Source tag passed to the login page when a fixed entry is tapped while logged out.
     */
    private static final String LOGIN_FROM_SLIDE_CONTACT = "slide_contact";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The views are wired only the first time; when onCreateView runs again, the existing
        // list, adapter and fast-scroll bar are kept and the same mView is returned.
        if (mRecyclerView == null) {
            mRecyclerView = (RecyclerView) mView.findViewById(R.id.contact_list);

            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    mFastScroll.hideIndicator();
                    // Returning false leaves the touch unconsumed, so the list still scrolls after
                    // the indicator is hidden.
                    return false;
                }
            });

            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new ContactAllAdapter();
            mRecyclerView.setAdapter(mAdapter);

            // Looked up after the touch listener is set; that is fine because the listener reads
            // mFastScroll only when a touch arrives, after this assignment has run.
            mFastScroll = (ContactFastScroll) mView.findViewById(R.id.fast_scroll);
        }

        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the letter indicator so it is not left on screen when the fragment returns; the
        // slide-out, options-menu and tab hooks below do the same.
        mFastScroll.hideIndicator();
    }

    @Override
    public void onDataChanged() {
        // Any model change reloads the whole list rather than patching it.
        queryContacts();
    }

    @Override
    protected void queryContacts() {
        // Cancels a query still in flight so an older result cannot arrive after a newer one and
        // overwrite it.
        if (null != mQuerySubscription && !mQuerySubscription.isUnsubscribed()) {
            mQuerySubscription.unsubscribe();
            mQuerySubscription = null;
        }
        // The query runs on the IO scheduler and the callback runs on the main thread, where the
        // adapter and the views may be touched.
        mQuerySubscription = ModelManager.getInst().getContact().rxQueryContacts(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ContactResultItem>>() {
                    @Override
                    public void call(List<ContactResultItem> contactResultItems) {
                        mContactsData = contactResultItems;

                        boolean showEmtpy = false;
                        if (mContactsData.size() == 0) {
                            showEmtpy = true;
                        }

                        // An empty result gets one placeholder row with id -12; getItemViewType
                        // renders it with the empty-state layout, because no letter headers exist
                        // in that case.
                        if (showEmtpy){
                            mContactsData.add(mContactsData.size(), createEmptyItem());
                        }

                        // Both steps run in the same main-thread callback, so the layout pass
                        // requested here reads the letter maps rebuilt on the next line.
                        mAdapter.notifyDataSetChanged();
                        updateLetterIndex();

                        AnimationUtil.hideV6LoadingAnimation(mView);

                        // Once the placeholder is added the list holds at least one item here, so
                        // an empty query also takes this branch and hides the fast-scroll bar,
                        // leaving the placeholder row to show the empty state.
                        if(mContactsData.size() > 0){
                            // When the user has come back from the permission button and contacts
                            // are now listed, the event is recorded once, and both the static flag
                            // and the stored preference are reset so it is not recorded again.
                            if (TPDContactFragment.isClickContactPermissionButtonBack){
                                StatRecorder.record("path_calllog_contact_permissionbutton", "contact_permissionbutton_unshow", 1);
                                TLog.i("jml-data","contact_permissionbutton_unshow");
                                TPDContactFragment.isClickContactPermissionButtonBack = false;
                                PrefUtil.setKey("contact_permission_setting_click", false);
                            }
                            hideEmptyView();

                            if (!showEmtpy){
                                // The bar is subscribed and shown only when real contacts exist;
                                // its letters were set by updateLetterIndex above.
                                subscribeFastScroll();
                                mFastScroll.setVisibility(View.VISIBLE);
                                mFastScroll.forceRefresh();
                            }else{
                                mFastScroll.setVisibility(View.INVISIBLE);
                            }

                        }else{
                            showEmptyView();
                            mFastScroll.setVisibility(View.INVISIBLE);
                            StatRecorder.record("path_calllog_contact_permissionbutton", "contact_permissionbutton_show", 1);
                            TLog.i("jml-data","contact_permissionbutton_show");
                        }
                    }
                });
    }

    /**
     * Builds a fixed entry with id -10 and no name; binding gives -10 no setup beyond its name.
     */
    private ContactResultItem createFirstItem() {
        ContactResultItem first = new ContactResultItem();
        first.contactId = -10;

        return first;
    }

    /**
     * Builds the invite entry with id -11; binding gives it an orange avatar and a click that
     * opens sharing, or login when logged out.
     */
    private ContactResultItem createSecondItem() {
        ContactResultItem second = new ContactResultItem();
        second.contactId = -11;
        second.displayName = ResUtils.getString(R.string.invite_voip_contact_bonus);

        return second;
    }

    /**
     * Builds the task entry with id -13; binding gives it a pink avatar and a click that opens
     * TaskCenterActivity, or login when logged out.
     */
    private ContactResultItem createThirdItem() {
        ContactResultItem third = new ContactResultItem();
        third.contactId = -13;
        third.displayName = ResUtils.getString(R.string.hometown_bonus);

        return third;
    }

    /**
     * Placeholder row for an empty result. Its id -12 is the value getItemViewType checks, and its
     * display name is a fixed label.
     */
    private ContactResultItem createEmptyItem() {
        ContactResultItem fourth = new ContactResultItem();
        fourth.contactId = -12;
        fourth.displayName = "EmptyShowItem";

        return fourth;
    }

    /**
     * Each letter picked on the bar moves the list so that the matching row sits at the top,
     * because the offset is 0.
     */
    private void subscribeFastScroll() {
        mFastScroll.subscribeFastScroll(new Subscriber<Character>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Character letter) {
                // A sort letter jumps to its header row. Only a character that is not a sort
                // letter is looked up as a display-name initial, and that jumps to the first
                // contact row with that initial.
                if (mLetterIndex.containsKey(letter)) {
                    int position = mLetterIndex.get(letter);
                    // stopScroll ends any running fling, which would otherwise keep moving the
                    // list away from the target position.
                    mRecyclerView.stopScroll();
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                } else if (mSecondaryLetterIndex.containsKey(letter)) {
                    //find corresponding letter
                    mRecyclerView.stopScroll();
                    mLayoutManager.scrollToPositionWithOffset(mSecondaryLetterIndex.get(letter), 0);
                }
            }
        });
    }

    @Override
    protected void onSlideOut() {
        mFastScroll.hideIndicator();
    }

    @Override
    protected void onOptionsMenuShown() {
        mFastScroll.hideIndicator();
    }

    @Override
    protected void onTabInvisible() {
        mFastScroll.hideIndicator();
    }

    private void updateLetterIndex() {
        // All three maps are cleared first, so letters from an earlier result never survive, even
        // when mContactsData is null.
        mLetterIndex.clear();

        mSecondaryLetters.clear();
        mSecondaryLetterIndex.clear();

        if (mContactsData != null) {
            Set<Character> lettersSet = new HashSet<>();
            for (int i = 0; i < mContactsData.size(); i++) {
                ContactResultItem item = mContactsData.get(i);
                char letter = item.sortKey;
                // Items with no sort key get no header and add no entry to either map, but they
                // still count toward i.
                if (letter == 0) continue;
                TLog.i(TAG, "updateLetterIndex sortKey " + letter);

                TLog.i(TAG, "ContactResultItem ");

                if (letter != 0 && !lettersSet.contains(letter)) {
                    // The header goes before data item i, shifted by the number of headers already
                    // placed. Example: sort keys A, A, B put A at 0+0=0 and B at 2+1=3, with the
                    // contacts at positions 1, 2 and 4.
                    mLetterIndex.put(letter, i + lettersSet.size());
                    lettersSet.add(letter);

                    LinkedList<Character> secondLetters = new LinkedList<>();
                    mSecondaryLetters.put(letter, secondLetters);
                }

                char secondLetter = 35; // 35 is the ASCII code of character '#'
                // A null or empty display name is filed under '#'.
                if (item.displayName != null && !item.displayName.isEmpty())
                    secondLetter = item.displayName.charAt(0);

                if (!mSecondaryLetterIndex.containsKey(secondLetter)) {
                    // lettersSet already includes this item's letter, so the value is the contact
                    // row's own adapter position. In the A, A, B example, a contact named "Bo" at
                    // i=2 maps to 2+2=4.
                    mSecondaryLetterIndex.put(secondLetter, i + lettersSet.size());

                    // The initial is listed only under the sort letter where it first appears.
                    mSecondaryLetters.get(letter).add(secondLetter);
                }
            }

            StringBuilder b = new StringBuilder();
            // Keys come out in insertion order, which is the order in which the sort letters first
            // appear in the data.
            for (char c : mLetterIndex.keySet()) {
                b.append(c);
            }

            mFastScroll.setLetters(b.toString(), mSecondaryLetters);
        }
    }

    /**
     * Interleaves header rows with contact rows. getItemCount, getItemViewType and
     * onBindViewHolder all derive the layout from mLetterIndex, so that map must match
     * mContactsData.
     */
    private class ContactAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int TYPE_CONTACT_ITEM = 0;
        public static final int TYPE_LETTER_INDEX = 1;
        public static final int TYPE_SOLID_ENTRY = 2;
        public static final int TYPE_SHOW_EMPTY = 3;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view type inflates its own layout through SkinManager; any type other than the
            // three named here gets the empty-state layout.
            if (viewType == TYPE_SOLID_ENTRY) {
                return new SolidEntryItemHolder(SkinManager.getInst().inflate(ContactFragmentAll.this.getActivity(), R.layout.contact_list_solid_entry, parent, false));
            } else if (viewType == TYPE_LETTER_INDEX) {
                return new LetterIndexHolder(SkinManager.getInst().inflate(ContactFragmentAll.this.getActivity(), R.layout.contact_list_letter_index, parent, false));
            } else if (viewType == TYPE_CONTACT_ITEM) {
                return new ContactItemHolder(SkinManager.getInst().inflate(ContactFragmentAll.this.getActivity(), R.layout.contact_list_item, parent, false));
            } else {
                return new ShowEmptyHolder(SkinManager.getInst().inflate(ContactFragmentAll.this.getActivity(), R.layout.contact_empty_all, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            Collection<Integer> letterPos = mLetterIndex.values();

            // The header positions are copied into a list in ascending order, as binarySearch
            // requires; a header row gets back its own rank among the headers, which is also the
            // position of its letter in the key set.
            Integer[] letterArry = letterPos.toArray(new Integer[0]);
            List<Integer> letterList = Arrays.asList(letterArry);
            // for non-header rows this is -(number of headers before position) - 1
            int index = Collections.binarySearch(letterList, position);
            if (holder instanceof LetterIndexHolder) {
                ((LetterIndexHolder) holder).letterIndex.setText(mLetterIndex.keySet().toArray()[index].toString());
            } else if (holder instanceof ContactItemHolder) {
                // Adding index + 1 subtracts the headers before this position, giving the data
                // index. Example: with headers at 0 and 3, position 4 yields index -3, so 4 - 3 +
                // 1 = 2, the third contact.
                final ContactResultItem item = mContactsData.get(position + index + 1);
                ((ContactItemHolder) holder).displayName.setText(item.displayName);

                // Held as a final local so the handlers created on this bind use this row's id.
                final long contactId = item.contactId;
                PhotoManager.getInstance().loadPhoto(((ContactItemHolder) holder).photoView, null, PhotoKey.generateContactKey(item.contactId), false);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtil.startIntent(IntentUtil.viewDetail(null, contactId, null, null), 0);
                    }
                });

                // A long press hides the indicator, then opens the contact menu; returning true
                // consumes the press, so the click handler does not also fire.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mFastScroll.hideIndicator();

                        ContactFragmentAll.this.showLongPressMenu(contactId);
                        return true;
                    }
                });

                ((ContactItemHolder) holder).divider.setVisibility(mLetterIndex.containsValue(position + 1) ? View.INVISIBLE : View.VISIBLE);

                determinRightIconAndPhotoBackground(((ContactItemHolder) holder).rightIcon, ((ContactItemHolder) holder).photoView, ((ContactItemHolder) holder).photoInnerShadow, contactId);
            } else if (holder instanceof SolidEntryItemHolder) {
                // Uses the same position-to-data mapping as contact rows.
                final ContactResultItem item = mContactsData.get(position + index + 1);
                ((SolidEntryItemHolder) holder).displayName.setText(item.displayName);

                final long contactId = item.contactId;
                // Fixed entries are told apart only by their negative ids.
                if (contactId == -10) {
                    // the first entry needs no extra setup
                } else if (contactId == -11) {
                    ((SolidEntryItemHolder) holder).imgAvatar.setBackgroundResource(R.drawable.shape_orange_circle);
                    ((SolidEntryItemHolder) holder).imgAvatar.setText("J");
                    ((SolidEntryItemHolder) holder).imgAvatar.setFontIndex(6);

                    // The click records a stat, then opens the share page when logged in, or the
                    // login page tagged with LOGIN_FROM_SLIDE_CONTACT otherwise.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StatRecorder.record("path_contact_detail", "contact_item_invite_click", 1);
                            if (LoginUtil.isLogged()) {
                                ShareUtil.launchSharePage(getActivity(), "ContactFriend");
                            } else {
                                AccountUtil.login(getActivity(), LOGIN_FROM_SLIDE_CONTACT);
                            }

                        }
                    });
                } else if (contactId == -13) {
                    ((SolidEntryItemHolder) holder).imgAvatar.setBackgroundResource(R.drawable.shape_pink_circle);
                    ((SolidEntryItemHolder) holder).imgAvatar.setText("E");
                    ((SolidEntryItemHolder) holder).imgAvatar.setFontIndex(8);

                    // The click records a stat, then opens TaskCenterActivity when logged in, or
                    // the login page otherwise.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StatRecorder.record("path_contact_detail", "contact_item_hometown_task_click", 1);
                            if (LoginUtil.isLogged()) {
                                TaskCenterActivity.start(getContext());
                            } else {
                                AccountUtil.login(getActivity(), LOGIN_FROM_SLIDE_CONTACT);
                            }
                        }
                    });
                }
            } else if (holder instanceof ShowEmptyHolder){
                ((ShowEmptyHolder) holder).permissionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Requests READ_CONTACTS. Only a grant acts, by forcing the model manager
                        // to announce a data change; denial and completion are ignored.
                        PermissionUtil.requestPermission(Manifest.permission.READ_CONTACTS, new PermissionListener() {
                            @Override
                            public void onPermissionGranted(String name) {
                                    ModelManager.getInst().forceNotifyDataChange();
                            }

                            @Override
                            public void onPermissionDenied(String name) {
                            }

                            @Override
                            public void onRequestComplete(List<String> permissionsGranted, List<String> permissionsDenied) {

                            }
                        });
                    }
                });

                ((ShowEmptyHolder) holder).contactShiftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The second empty-state button opens ShiftContactsActivity.
                        ShiftContactsActivity.launch(getActivity());
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The data lookup runs only when there are no headers, where adapter positions equal
            // data indices; with headers present, positions past the data size exist, and the
            // short-circuit keeps them from reaching get.
            if (mLetterIndex.size() == 0 && mContactsData.get(position).contactId == -12 ){
                return TYPE_SHOW_EMPTY;
            }

            // Any other row is a header if its position is a value in mLetterIndex, otherwise a
            // contact row.
            return mLetterIndex.containsValue(position) ? TYPE_LETTER_INDEX : TYPE_CONTACT_ITEM;
        }

        @Override
        public int getItemCount() {
            // One extra row per sort letter; the count is zero until the first query result
            // arrives.
            return mContactsData != null ? mContactsData.size() + mLetterIndex.size() : 0;
        }

        /**
         * Views of a contact row, looked up once when the holder is created.
         */
        class ContactItemHolder extends RecyclerView.ViewHolder {
            TextView displayName;
            TextView rightIcon;
            CircularPhotoView photoView;
            View divider;
            View photoInnerShadow;

            public ContactItemHolder(View view) {
                super(view);
                displayName = (TextView) view.findViewById(R.id.display_name);
                rightIcon = (TextView) view.findViewById(com.compat.R.id.right_icon);
                photoView = (CircularPhotoView) view.findViewById(R.id.photo);
                divider = view.findViewById(com.daltedex.lamech.hmswrap.R.id.divider);
                photoInnerShadow = view.findViewById(R.id.photo_inner_shadow);
            }
        }

        /**
         * Header row; its single text view shows the sort letter.
         */
        class LetterIndexHolder extends RecyclerView.ViewHolder {
            TextView letterIndex;

            public LetterIndexHolder(View view) {
                super(view);
                letterIndex = (TextView) view.findViewById(R.id.letter_index);
            }
        }

        /**
         * Views of a fixed entry row; binding sets only the avatar, the name and the click
         * handler.
         */
        class SolidEntryItemHolder extends RecyclerView.ViewHolder {
            IconFontTextView imgAvatar;
            ImageView itemImage;
            TextView avatarReddot;
            TextView itemNewHint;
            TextView displayName;
            View divider;
            TextView hintMessage;

            public SolidEntryItemHolder(View view) {
                super(view);
                imgAvatar = (IconFontTextView) view.findViewById(R.id.img_photo);
                itemImage = (ImageView) view.findViewById(R.id.item_img_can_config);
                avatarReddot = (TextView) view.findViewById(R.id.item_avatar_reddot);
                itemNewHint = (TextView) view.findViewById(R.id.item_avatar_new);
                displayName = (TextView) view.findViewById(R.id.display_name);
                divider = view.findViewById(com.daltedex.lamech.hmswrap.R.id.divider);
                hintMessage = (TextView) view.findViewById(R.id.item_hint_message);
            }
        }

        /**
         * Empty-state row whose two buttons are wired in onBindViewHolder.
         */
        class ShowEmptyHolder extends RecyclerView.ViewHolder{
            TextView permissionButton;
            TextView contactShiftButton;

            public ShowEmptyHolder(View view) {
                super(view);
                permissionButton = (TextView) view.findViewById(R.id.permission);
                contactShiftButton = (TextView) view.findViewById(R.id.contact_shift);
            }
        }
    }
}
