package com.hunting.matrix_callershow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesPipelineTest {
    @Test
    public void appLibraryAndSupportResourcesResolveFromTheBinaryPackage() {
        Context context = RuntimeEnvironment.getApplication();
        // Every R package the code imports carries the same fields.
        assertEquals(R.layout.wrapper_private_userrule_seperate_v3,
                com.daltedex.lottery.R.layout.wrapper_private_userrule_seperate_v3);
        View view = LayoutInflater.from(context).inflate(R.layout.wrapper_private_userrule_seperate_v3, null);
        assertNotNull(view.findViewById(R.id.user_rules_separate_btn));
        context.setTheme(R.style.AppTheme);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorPrimary});
        assertTrue(a.hasValue(0));
        a.recycle();
    }
}
