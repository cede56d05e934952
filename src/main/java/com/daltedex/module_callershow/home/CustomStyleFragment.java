/*
 * Customization menu page. Each entry records statistics and opens a screen: the DIY editor in
 * mode 0, 1 or 2, the network show detail screen, or the flash preview. "New" badges are driven by
 * preference flags: a flag read as false shows the badge, and some clicks set the flag and hide
 * it. On API 23 and above, the flash entry checks a runtime permission first. It shows a guide
 * dialog and requests the permission with code 1001, and onRequestPermissionsResult opens the
 * preview once it is granted.
 */
package com.daltedex.module_callershow.home;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.lottery.dialog.PermissionGuideDialog;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.constants.NewStatRecorder;
import com.daltedex.module_callershow.incomingcall.CallerShowDIYActivity;
import com.daltedex.module_callershow.mycallershow.NetCallerShowDetailActivity;
import com.daltedex.module_callershow.showdetail.flash.FlashPreviewActivity;
import com.daltedex.module_callershow.util.ModuleUsageUtil;
import com.daltedex.permission.checker.PermissionUtil;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action0;

public class CustomStyleFragment extends CallerShowFragment {

    private Action0 tabChangeListener;

    public static CustomStyleFragment newInst() {
        return new CustomStyleFragment();
    }

    public void setTriggerTabChange(Action0 action0) {
        tabChangeListener = action0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Recorded before super.onCreate; the page name is set only after the parent's onCreate
        // has run.
        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
        super.onCreate(savedInstanceState);
        setPageName(StringDecoder.decode(""));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cs_frag_custom_style, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View flashShowBg = view.findViewById(R.id.flash_show_bg);
        View menuButtonBg = view.findViewById(R.id.button_entrance_bg);
        View menuGestureBg = view.findViewById(R.id.gesture_entrance_bg);
        View menuAvatarBg = view.findViewById(R.id.avatar_entrance_bg);
        View menuNetBg = view.findViewById(R.id.netcallershow_entrance_bg);

        View newTagNet = view.findViewById(R.id.netcallershow_entrance_new_tag);
        View newTagAvatar = view.findViewById(R.id.avatar_entrance_new_tag);

        menuButtonBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleUsageUtil.Customized.clickCustomize(StringDecoder.decode(""));
                // The integer argument picks the DIY editor mode; the button, gesture and avatar
                // entries pass 0, 1 and 2.
                CallerShowDIYActivity.start(getContext(), 0);
                Map<String, Object> params = new HashMap<>();
                NewStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), params);
            }
        });

        menuGestureBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleUsageUtil.Customized.clickCustomize(StringDecoder.decode(""));
                CallerShowDIYActivity.start(getContext(), 1);
                Map<String, Object> params = new HashMap<>();
                NewStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), params);
            }
        });

        menuAvatarBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 2);
                CallerShowDIYActivity.start(getContext(), 2);
                Map<String, Object> params = new HashMap<>();
                NewStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), params);

                // When the flag read here is false, it is set true and the avatar badge is hidden
                // at once, without waiting for the view to be rebuilt.
                if (PrefUtil.getKeyBoolean(StringDecoder.decode(""), false) == false) {
                    // change new tag
                    PrefUtil.setKey(StringDecoder.decode(""), true);
                    newTagAvatar.setVisibility(View.GONE);
                }
            }
        });

        menuNetBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewStatRecorder.recordNetCallerShowEvent(StringDecoder.decode(""));
                // The badge is updated before the detail screen starts, so it is already hidden
                // when the user returns.
                if (PrefUtil.getKeyBoolean(StringDecoder.decode(""), false) == false) {
                    PrefUtil.setKey(StringDecoder.decode(""), true);
                    newTagNet.setVisibility(View.GONE);
                }
                NetCallerShowDetailActivity.start(getContext());
                Map<String, Object> params = new HashMap<>();
                NewStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), params);
            }
        });

        // Badge visibility is decided once, when the view is created; the default false shows the
        // badge.
        if (PrefUtil.getKeyBoolean(StringDecoder.decode(""), false) == false) {
            newTagNet.setVisibility(View.VISIBLE);
        } else {
            newTagNet.setVisibility(View.GONE);
        }

        if (PrefUtil.getKeyBoolean(StringDecoder.decode(""), false) == false) {
            newTagAvatar.setVisibility(View.VISIBLE);
        } else {
            newTagAvatar.setVisibility(View.GONE);
        }

        /**
         * 闪秀 new tag
         */
        final View newTag = view.findViewById(R.id.new_tag);
        // This code only ever makes the flash badge visible; otherwise it keeps the visibility set
        // in the layout.
        if (PrefUtil.getKeyBoolean(StringDecoder.decode(""), false) == false) {
            if (newTag != null) {
                newTag.setVisibility(View.VISIBLE);
            }
        }
        // Below API 23 no runtime check is done and the preview opens directly. On 23 and above, a
        // missing permission shows the guide dialog and the handler returns. The positive button
        // asks through the fragment's own requestPermissions, so the result comes back to this
        // fragment with code 1001. The negative button does nothing.
        flashShowBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View tag = newTag;
                boolean isGranded = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!PermissionUtil.isPermissionGranted(StringDecoder.decode(""))) {
                        isGranded = false;
                        List<String> result = new ArrayList<>();
                        result.add(StringDecoder.decode(""));
                        new PermissionGuideDialog(getActivity(), result, StringDecoder.decode("")) {
                            @Override
                            public void onPositiveClick() {
                                requestPermissions(new String[]{StringDecoder.decode("")}, 1001);
                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        }.show();
                    }

                }

                if (!isGranded) {
                    return;
                }
                if (tag != null) {
                    // The badge is hidden one second after the click, while the preview is
                    // opening; the flag below is saved at once.
                    tag.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            newTag.setVisibility(View.GONE);
                        }
                    }, 1000);

                }

                PrefUtil.setKey(StringDecoder.decode(""), true);

                ModuleUsageUtil.FlashShow.recordEnterFlashShowPage();
                FlashPreviewActivity.start(getActivity());
            }
        });
        // 开关控制 banner 是否显示，默认显示
        boolean supportFlash = PrefUtil.getKeyBoolean(StringDecoder.decode(""), true);
        View banner = view.findViewById(R.id.flash_show_wrapper);
        if (supportFlash) {
            banner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as from a cancelled request, does nothing. A grant opens the
        // preview directly, without the badge, flag or usage-recording steps of the click handler;
        // a denial shows a toast.
        if (requestCode == 1001) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FlashPreviewActivity.start(getActivity());
                } else {
                    ToastUtil.showMessage(getActivity(), StringDecoder.decode(""));
                }
            }
        }
    }

}
