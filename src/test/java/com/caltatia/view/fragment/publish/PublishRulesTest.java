/*
 * Checks the publish form's property rules and the observer list of the publish strategies. The
 * first two tests push a SecondHandFragmeant onto a fresh MainActivity and idle the looper so its
 * view exists. They then fill property slots by index through buildPropertyStr and read
 * isPropertyOk and propertyStr. The last test uses a SecondHandStrategy on its own with two
 * observers that record each call.
 */
package com.caltatia.view.fragment.publish;

import android.os.Looper;
import android.widget.EditText;

import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.fragment.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.belvadex.qinzi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The checks the publish forms make before publishing: the property slots filled, in any order,
 * and a description that is more than spaces; and the strategies' observers.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishRulesTest {

    @Test
    public void aFormIsRefusedUntilEveryPropertySlotIsFilledInAnyOrderAndADescriptionOfSpacesIsNone() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SecondHandFragmeant form = new SecondHandFragmeant();
        BaseFragment.addToBackStack(main, form);
        // Lets the fragment transaction commit, so form.getView() further down is not null.
        shadowOf(Looper.getMainLooper()).idle();

        // The slots are indexed 0 to 3. After filling 2, then 1 and 0, slot 3 is still empty and
        // the form is refused. Filling 3 completes it.
        form.buildPropertyStr(2, "全新");
        assertFalse(form.isPropertyOk());
        form.buildPropertyStr(1, "婴儿期0-1岁");
        form.buildPropertyStr(0, "童车");
        assertFalse(form.isPropertyOk());
        form.buildPropertyStr(3, "200");
        assertTrue(form.isPropertyOk());
        // Refilling slot 2 replaces its value. propertyStr joins the slots with "#" in index
        // order, not the order they were filled: slot 0, 1, 2, then 3.
        form.buildPropertyStr(2, "9成新");
        assertEquals("童车#婴儿期0-1岁#9成新#200", form.propertyStr);

        ((EditText) form.getView().findViewById(R.id.etDesp)).setText("   ");
        // btnRight publishes the pushed form. A description of three spaces is treated as empty
        // and produces the empty-description toast.
        main.findViewById(R.id.btnRight).performClick();
        assertEquals("发布描述不能为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFormWithoutItsFirstPropertyIsRefused() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SecondHandFragmeant form = new SecondHandFragmeant();
        BaseFragment.addToBackStack(main, form);
        shadowOf(Looper.getMainLooper()).idle();

        // With slots 1 to 3 filled, a missing slot 0 alone is enough to refuse the form.
        form.buildPropertyStr(1, "婴儿期0-1岁");
        form.buildPropertyStr(2, "全新");
        form.buildPropertyStr(3, "200");
        assertFalse(form.isPropertyOk());
    }

    @Test
    public void aStrategysObserversAreToldInTheOrderTheyCameAndDetachedOneAtATime() {
        final List<String> told = new ArrayList<String>();
        IPropertyChangeObserver first = new IPropertyChangeObserver() {
            @Override
            public void onPropertyChange(String property) {
                told.add("first " + property);
            }
        };
        IPropertyChangeObserver second = new IPropertyChangeObserver() {
            @Override
            public void onPropertyChange(String property) {
                told.add("second " + property);
            }
        };
        AbsPublishStrategy strategy = new SecondHandStrategy();
        strategy.attach(first);
        strategy.attach(second);
        // Attaching first again keeps both registrations, so the first notify tells first, second,
        // first in attach order. detach(first) then removes one registration, the earlier one, so
        // the second notify tells second and then first.
        strategy.attach(first);
        strategy.nodifyObservers("童车");
        strategy.detach(first);
        strategy.nodifyObservers("玩具");
        assertEquals(Arrays.asList("first 童车", "second 童车", "first 童车", "second 玩具", "first 玩具"), told);
    }
}
