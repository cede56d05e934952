/*
 * Shows a non-cancelable dialog that explains why a list of permissions is needed and lets a
 * subclass react to a confirm or decline button. init inflates the layout, fills the description
 * from getPermissionDesc and wires each button to a listener that carries preDesc. Each listener's
 * onClick passes through ClickTraceAspect.aroundClick with a closure whose run calls
 * onClick_aroundBody0, which invokes the subclass hook, dismisses the dialog and records a stat
 * event. The list-taking constructor records one more event as the dialog is built.
 */
package com.daltedex.lottery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.lottery.LotteryEntry;
import com.daltedex.lottery.R;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public abstract class PermissionGuideDialog extends Dialog {

    /**
     * Keeps the layout's own description text and records no event; both listeners get a null
     * preDesc.
     */
    public PermissionGuideDialog(@NonNull Context context) {
        super(context);
        init(null, null);
    }
    /**
     * Builds the views first, then records an event whose info map holds preDesc under a decoded
     * key.
     */
    public PermissionGuideDialog(Context context, List<String> permissions, String preDesc) {
        super(context);
        init(permissions, preDesc);
        Map<String, Object> info = new HashMap<>() ;
        info.put(StringDecoder.decode(""), preDesc);
        LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), info);
    }

    /**
     * A null or empty list leaves the layout's description untouched; setCancelable(false) keeps
     * the back key and outside taps from cancelling, so only the buttons close the dialog.
     */
    private void init(List<String> permissions, final String preDesc) {
        setContentView(R.layout.cs_dialog_permission_guide_custom);
        TextView tvDesc = findViewById(R.id.tv_desc);
        if(permissions != null && permissions.size() > 0) {
            tvDesc.setText(getPermissionDesc(permissions, preDesc));
        }
        findViewById(R.id.tv_positive).setOnClickListener(new PositiveClickListener(this, preDesc));

        findViewById(R.id.tv_negative).setOnClickListener(new NegativeClickListener(this, preDesc));
        setCancelable(false);
    }

    /**
     * Formats SIMPLE_DESC, made of preDesc, the app name and decoded pieces, with the joined
     * reasons as its argument; returns an empty string when no permission matched any branch.
     */
    private String getPermissionDesc(List<String> permissions, String preDesc) {
        String SIMPLE_DESC = preDesc + StringDecoder.decode("") + LotteryEntry.getAppContext().getResources().getString(R.string.app_name)
                + StringDecoder.decode("");

        // A set, so permissions that share a branch, or repeats in the list, add their reason
        // once; a HashSet has no fixed iteration order, so the reasons may appear in any order.
        Set<String> reasons = new HashSet<>();

        // each known permission adds the reason it is needed; other permissions are skipped
        for(String permission : permissions) {
            if (permission.equals(StringDecoder.decode(""))) {
                reasons.add(StringDecoder.decode(""));
            } else if (permission.equals(StringDecoder.decode(""))
                    || permission.equals(StringDecoder.decode(""))) {
                reasons.add(StringDecoder.decode(""));
            } else if (permission.equals(StringDecoder.decode(""))
                    || permission.equals(StringDecoder.decode(""))) {
                reasons.add(StringDecoder.decode(""));
            } else if (permission.equals(StringDecoder.decode(""))
                    || permission.equals(StringDecoder.decode(""))
                    || permission.equals(StringDecoder.decode(""))) {
                reasons.add(StringDecoder.decode(""));
            } else if (permission.equals(StringDecoder.decode(""))) {
                // On API level 28 and above this permission gets a different reason text than on
                // older releases.
                if(Build.VERSION.SDK_INT >= 28) {
                    reasons.add(StringDecoder.decode(""));
                } else {
                    reasons.add(StringDecoder.decode(""));
                }
            } else if (permission.equals(StringDecoder.decode(""))) {
                reasons.add(StringDecoder.decode(""));
            } else if (permission.equals(StringDecoder.decode(""))
                    || permission.equals(StringDecoder.decode(""))) {
                reasons.add(StringDecoder.decode(""));
            } else if (permission.equals(StringDecoder.decode(""))
                    || permission.equals(StringDecoder.decode(""))) {
                reasons.add(StringDecoder.decode(""));
            }
        }

        // Example: reasons A and B build A, separator, B, separator; substring then drops only the
        // last character, so the whole trailing separator goes only when the separator is one
        // character long.
        if(reasons.size() > 0) {
            StringBuilder joinReason = new StringBuilder();
            for(String reason: reasons) {
                joinReason.append(reason + StringDecoder.decode(""));
            }
            return String.format(SIMPLE_DESC, joinReason.substring(0, joinReason.length() -1));
        } else {
            return "";
        }


    }

    /**
     * Runs on the button click just before the dialog dismisses itself.
     */
    public abstract void onPositiveClick();
    public abstract void onNegativeClick();

    /**
     * Left empty so the back key does nothing, matching setCancelable(false) in init.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Holds the dialog and preDesc so the static body method can act on them once the trace aspect
     * wraps the click.
     */
    static class PositiveClickListener
      implements View.OnClickListener
    {
      private static JoinPoint.StaticPart ajc$tjp_0;
      final PermissionGuideDialog dialog;
      final String preDesc;
  
      static
      {
        ajc$preClinit();
      }
  
      PositiveClickListener(PermissionGuideDialog dialog, String preDesc)
      {
        this.dialog = dialog;
        this.preDesc = preDesc;
      }
  
      private static void ajc$preClinit()
      {
        Factory factory = new Factory(StringDecoder.decode(""), PositiveClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 49);
        } catch (NumberFormatException e) {
        }
      }
  
      /**
       * Order is subclass hook, then dismiss, then the stat event carrying preDesc; the joinPoint
       * argument is not used here.
       */
      static final void onClick_aroundBody0(PositiveClickListener listener, View view, JoinPoint joinPoint)
      {
        listener.dialog.onPositiveClick();
        listener.dialog.dismiss();
        Map<String, Object> info = new HashMap<>();
        info.put(StringDecoder.decode(""), listener.preDesc);
        LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), info);
      }
  
      @Override
      public void onClick(View view)
      {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        // Packs this, the view and the join point into the closure in that order; the closure's
        // run casts them back by position, so the order must match.
        ClickTraceAspect.aspectOf().aroundClick(new PositiveClickListener$AjcClosure1(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
      }
    }

    /**
     * run ignores its args parameter and uses the state array given to the constructor.
     */
    public static class PositiveClickListener$AjcClosure1
      extends AroundClosure
    {
      public PositiveClickListener$AjcClosure1(Object[] args)
      {
        super(args);
      }
  
      @Override
      public Object run(Object[] args)
      {
        Object[] state = this.state;
        PositiveClickListener.onClick_aroundBody0((PositiveClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
      }
    }

    /**
     * Same shape as PositiveClickListener but wired to the decline button, calling onNegativeClick
     * instead.
     */
    static class NegativeClickListener
      implements View.OnClickListener
    {
      private static JoinPoint.StaticPart ajc$tjp_0;
      final PermissionGuideDialog dialog;
      final String preDesc;
  
      static
      {
        ajc$preClinit();
      }
  
      NegativeClickListener(PermissionGuideDialog dialog, String preDesc)
      {
        this.dialog = dialog;
        this.preDesc = preDesc;
      }
  
      private static void ajc$preClinit()
      {
        Factory factory = new Factory(StringDecoder.decode(""), NegativeClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 59);
        } catch (NumberFormatException e) {
        }
      }
  
      /**
       * Same order as the positive path: hook, dismiss, then the stat event with preDesc.
       */
      static final void onClick_aroundBody0(NegativeClickListener listener, View view, JoinPoint joinPoint)
      {
        listener.dialog.onNegativeClick();
        listener.dialog.dismiss();
        Map<String, Object> info = new HashMap<>();
        info.put(StringDecoder.decode(""), listener.preDesc);
        LotteryStatRecorder.recordEvent(StringDecoder.decode(""), StringDecoder.decode(""), info);
      }
  
      @Override
      public void onClick(View view)
      {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickTraceAspect.aspectOf().aroundClick(new NegativeClickListener$AjcClosure1(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
      }
    }

    public static class NegativeClickListener$AjcClosure1
      extends AroundClosure
    {
      public NegativeClickListener$AjcClosure1(Object[] args)
      {
        super(args);
      }
  
      @Override
      public Object run(Object[] args)
      {
        Object[] state = this.state;
        NegativeClickListener.onClick_aroundBody0((NegativeClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
      }
    }
}
