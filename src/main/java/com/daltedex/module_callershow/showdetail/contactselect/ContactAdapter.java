/*
 * Backs a RecyclerView of contacts grouped under letter headers and tracks which contacts the user
 * has picked. The list is a flat sequence of ContactWrapperModel items whose getType() picks the
 * row: 1 for a ContactHeader, 2 for a ContactModel. Row taps call toggleContactSelect, which
 * updates the shared selection set, rebinds every row and notifies the listener.
 * getSecondaryLetters and getLetterIndex scan the same list for a letter index and expect each
 * header to be followed by its contacts.
 */
package com.daltedex.module_callershow.showdetail.contactselect;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactHeader;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactWrapperModel;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ContactWrapperModel> mContactWrapperModels = new ArrayList<>();
    /**
     * Selected contacts; membership depends on ContactModel's equals and hashCode. The set is
     * shared live with callers and listeners and is not copied.
     */
    private Set<ContactModel> mContactSelectModels = new HashSet<>();

    private OnContactSelectChangedListener mOnContactSelectChangedListener;

    public void setOnContactSelectChangedListener(OnContactSelectChangedListener onContactSelectChangedListener) {
        mOnContactSelectChangedListener = onContactSelectChangedListener;
    }

    /**
     * Returns the live set, so changes made through it show in the rows on the next rebind.
     */
    public Set<ContactModel> getContactSelectModels() {
        return mContactSelectModels;
    }

    public void clearContactSelect() {
        mContactSelectModels.clear();
        notifyDataSetChanged();
        if (mOnContactSelectChangedListener != null) {
            mOnContactSelectChangedListener.onContactSelectChanged(mContactSelectModels);
        }
    }

    /**
     * Adds the contact if absent or removes it if present, then rebinds all rows so check states
     * refresh, and passes the live set to the listener.
     */
    public void toggleContactSelect(ContactModel contactModel) {
        if (mContactSelectModels.contains(contactModel)) {
            mContactSelectModels.remove(contactModel);
        } else {
            mContactSelectModels.add(contactModel);
        }
        notifyDataSetChanged();
        if (mOnContactSelectChangedListener != null) {
            mOnContactSelectChangedListener.onContactSelectChanged(mContactSelectModels);
        }
    }

    /**
     * A null list is ignored and keeps the current rows; otherwise its contents are copied into
     * the adapter's own list.
     */
    public void setContactWrapperModels(List<ContactWrapperModel> contactWrapperModels) {
        if (contactWrapperModels == null) {
            return;
        }
        mContactWrapperModels.clear();
        mContactWrapperModels.addAll(contactWrapperModels);
        notifyDataSetChanged();
    }

    /**
     * Only types 1 (header) and 2 (contact) are supported; any other type from getItemViewType
     * throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 2:
                View view = LayoutInflater.from(context).inflate(R.layout.cs_item_contact_normal_layout, parent, false);
                viewHolder = new NormalViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.cs_item_contact_header_layout, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            default:
                throw new RuntimeException(StringDecoder.decode(""));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalViewHolder) {
            ((NormalViewHolder) holder).bind((ContactModel) mContactWrapperModels.get(position));
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind((ContactHeader) mContactWrapperModels.get(position));
        } else {
            throw new RuntimeException(StringDecoder.decode(""));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The wrapper's type drives both holder creation and the casts in onBindViewHolder, so
        // each type must match the model's class.
        return mContactWrapperModels.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mContactWrapperModels.size();
    }


    class NormalViewHolder extends RecyclerView.ViewHolder {

        private TextView mContactNameTv;
        private TextView mCurrentSettingTv;
        private ToggleButton mCheckHintTb;

        public NormalViewHolder(View itemView) {
            super(itemView);
            mContactNameTv = itemView.findViewById(R.id.cs_contact_name_tv);
            mCurrentSettingTv = itemView.findViewById(R.id.cs_current_setting_ringtone_tv);
            mCheckHintTb = itemView.findViewById(R.id.cs_item_check_tb);
            // The toggle is not clickable, so taps reach itemView and go through
            // toggleContactSelect instead of flipping the button on its own.
            mCheckHintTb.setClickable(false);
        }

        public void bind(final ContactModel contactModel) {
            mContactNameTv.setText(contactModel.getContactName());
            mCurrentSettingTv.setText(contactModel.getCallerShowName());

            // Colours and the check mark are set in both branches because recycled holders keep
            // the previous row's state.
            if (getContactSelectModels().contains(contactModel)) {
                mContactNameTv.setTextColor(Color.parseColor(StringDecoder.decode("")));
                mCurrentSettingTv.setTextColor(Color.parseColor(StringDecoder.decode("")));
                mCheckHintTb.setChecked(true);

            } else {
                mContactNameTv.setTextColor(Color.parseColor(StringDecoder.decode("")));
                mCurrentSettingTv.setTextColor(Color.parseColor(StringDecoder.decode("")));
                mCheckHintTb.setChecked(false);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleContactSelect(contactModel);
                }
            });
        }

    }


    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView mHeaderTitleTv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mHeaderTitleTv = itemView.findViewById(R.id.header_title_tv);
        }

        public void bind(ContactHeader contactHeader) {
            mHeaderTitleTv.setText(contactHeader.getHeaderTitle());
        }

    }


    /**
     * Receives the adapter's live selection set after each clear or toggle; setContactPreSelect
     * does not call it.
     */
    public interface OnContactSelectChangedListener {
        void onContactSelectChanged(Set<ContactModel> contactSelectModels);
    }

    /**
     * 字母侧滑
     */
    public List<String> getSecondaryLetters(String letter) {
        // Finds the header whose title equals letter and collects the distinct first characters of
        // the contact names after it, stopping at the next header. For header A with Amy, alex and
        // Amos before header B, the result for A is [A, a]; a letter with no matching header gives
        // an empty list. Each such name needs at least one character for substring(0, 1).
        List<String> letters = new ArrayList<>();
        boolean foundTarget = false;
        for(ContactWrapperModel contactWrapperModel : mContactWrapperModels) {
            if (contactWrapperModel.getType() == 1) {
                ContactHeader contactHeader = (ContactHeader) contactWrapperModel;
                if (TextUtils.equals(letter, contactHeader.getHeaderTitle())) {
                    // 首字母出现
                    foundTarget = true;
                } else if (foundTarget){
                    // 下一个首字母名字了
                    break;
                }
            } else if (contactWrapperModel.getType() == 2){
                if (foundTarget) {
                    String firstLetter = ((ContactModel) contactWrapperModel).getContactName().substring(0, 1);
                    if (!letters.contains(firstLetter)) {
                        letters.add(firstLetter);
                    }
                }
            }
        }

        return letters;
    }


    /**
     * 获取偏移量
     */
    public int getLetterIndex(String letter) {
        // Returns the first position whose header title or contact name starts with letter, or -1
        // if none does. A header precedes its contacts, so for [header A, Amy, header B] and
        // letter B the result is 2; items with empty text are skipped.
        for (int i = 0; i < mContactWrapperModels.size(); i++) {
            ContactWrapperModel contactWrapperModel = mContactWrapperModels.get(i);
            String firstLetter = "";
            if (contactWrapperModel.getType() == 2) {
                firstLetter = ((ContactModel ) contactWrapperModel).getContactName();

            } else if (contactWrapperModel.getType() == 1) {
                firstLetter = ((ContactHeader) contactWrapperModel).getHeaderTitle();
            }

            if (!TextUtils.isEmpty(firstLetter) && TextUtils.equals(letter, firstLetter.substring(0, 1))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds preselected contacts without notifying the listener; contacts already selected are not
     * duplicated because the selection is a set.
     */
    public void setContactPreSelect(ArrayList<ContactModel> preSelectedList) {
        mContactSelectModels.addAll(preSelectedList);
        notifyDataSetChanged();
    }
}
