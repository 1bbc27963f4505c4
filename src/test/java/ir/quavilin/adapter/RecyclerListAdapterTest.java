/*
 * Checks that VehicleNumberAdapter fills a ListView with one text row per plate, and that after a
 * plate is removed and the list rebuilt, the remaining plate shows in a row view the list had
 * before. The list is measured and laid out in a 480 by 800 box so it creates its children.
 */
package ir.quavilin.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ir.quavilin.rtlizer.RtlUtils;
import ir.quavilin.sesoot.adapter.VehicleNumberAdapter;
import ir.quavilin.sesoot.model.ApiResponse;
import ir.quavilin.sesoot.util.VehicleType;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerListAdapterTest {

    @Test
    public void feedsItsListAndReusesIdleHoldersAfterRefresh() {
        RtlUtils.initialise("fonts/yekan.ttf", () -> true);
        Context context = RuntimeEnvironment.getApplication();
        ListView list = new ListView(context);
        VehicleNumberAdapter adapter = new VehicleNumberAdapter(context, list);
        // getAllNumbers turns the two plate strings into two ApiResponse items, one row each.
        ArrayList<ApiResponse> plates = VehicleType.getAllNumbers(
                new ArrayList<>(Arrays.asList("12*2*345*67", "88*1*111*22")));
        adapter.addItems(plates);
        list.setAdapter(adapter);
        layout(list);

        assertEquals(2, list.getChildCount());
        assertEquals(VehicleType.decodeVNToText(plates.get(1)),
                ((TextView) list.getChildAt(1)).getText().toString());

        // The row removed, the list is built again from the holders it had.
        View firstRow = list.getChildAt(0);
        adapter.getItems().remove(0);
        adapter.refresh();
        // Setting the adapter again makes the ListView drop its rows and ask the adapter for new
        // ones.
        list.setAdapter(adapter);
        layout(list);

        assertEquals(1, list.getChildCount());
        // The same view object is back at position 0, now showing the second plate, as the text
        // check below confirms.
        assertSame(firstRow, list.getChildAt(0));
        assertEquals(VehicleType.decodeVNToText(plates.get(1)),
                ((TextView) list.getChildAt(0)).getText().toString());
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
