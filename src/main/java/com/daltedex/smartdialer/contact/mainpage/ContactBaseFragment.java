/*
 * Subclasses supply the contact query and the data-change reaction. The base keeps one view across
 * view re-creations, runs the query once the activity exists, and offers empty-view, long-press
 * and row-decoration helpers. The slide-out, options-menu and tab-invisible hooks do nothing
 * unless overridden.
 */
package com.daltedex.smartdialer.contact.mainpage;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.photo.CircularPhotoView;
import com.hunting.matrix_callershow.R;

/**
 * A page of the contacts tab: its view is made once and kept; the contacts are queried when the
 * page is made and each time they change.
 */
public abstract class ContactBaseFragment extends Fragment {
    /**
     * Non-null once the view has been made; the adapter checks it before calling into a page.
     */
    protected View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls hand back the same view, first detached from its old parent, because Android
        // won't add a view that already has one.
        if (mView == null) {
            mView = SkinManager.getInst().inflate(getActivity(), R.layout.contact_page);
        } else if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // queryContacts runs here, after onCreateView, so mView is already set.
        queryContacts();
    }

    public abstract void onDataChanged();

    protected abstract void queryContacts();

    protected void onSlideOut() {
    }

    protected void onOptionsMenuShown() {
    }

    protected void onTabInvisible() {
    }

    protected void showEmptyView() {
        // INVISIBLE hides the list but keeps its space in the layout.
        mView.findViewById(R.id.contact_list).setVisibility(View.INVISIBLE);
    }

    protected void hideEmptyView() {
        mView.findViewById(R.id.contact_list).setVisibility(View.VISIBLE);
    }

    /** The long-press menu of a contact: open its details or delete it. */
    protected void showLongPressMenu(final long contactId) {
        new AlertDialog.Builder(getActivity())
                .setItems(new CharSequence[]{getString(R.string.contact_menu_view), getString(R.string.contact_menu_delete)},
                        (dialog, which) -> {
                            // Item 0 opens the contact's details; any other choice deletes the
                            // contact at once, without asking again.
                            if (which == 0) {
                                IntentUtil.startIntent(IntentUtil.viewDetail(null, contactId, null, null), 0);
                            } else {
                                // Deletes through the contacts provider by the contact's URI.
                                getActivity().getContentResolver().delete(ContentUris.withAppendedId(
                                        ContactsContract.Contacts.CONTENT_URI, contactId), null, null);
                            }
                        })
                .show();
    }

    /**
     * A contact row's decorations: no right icon, and a photo background of one of two colours by
     * contact, so neighbouring rows without photos are told apart.
     */
    protected void determinRightIconAndPhotoBackground(TextView rightIcon, CircularPhotoView photoView,
                                                       View photoInnerShadow, long contactId) {
        // The right icon and inner shadow are always hidden here.
        rightIcon.setVisibility(View.GONE);
        photoInnerShadow.setVisibility(View.GONE);
        // Even ids get orange and odd ids pink: contact 7 is pink, contact 8 orange.
        photoView.setBackgroundResource(contactId % 2 == 0 ? R.drawable.shape_orange_circle : R.drawable.shape_pink_circle);
    }
}
