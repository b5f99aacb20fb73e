package com.calvenex.arunpasricha.safeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class VideoviewTest {
    @Test
    public void listsPlaysSharesAndDeletesRecordings() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "safeme");
        dir.mkdirs();
        File rec = new File(dir, "alert_1.3gp");
        try (FileOutputStream out = new FileOutputStream(rec)) {
            out.write(new byte[5000]);
        }
        Videoview screen = Robolectric.buildActivity(Videoview.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listViewvideo);
        assertEquals(View.GONE, screen.findViewById(R.id.novideo).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("alert_1.3gp", ((TextView) row.findViewById(R.id.titlename)).getText().toString());
        assertEquals("4kb", ((TextView) row.findViewById(R.id.duration)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(rec), play.getData());
        assertEquals("video/*", play.getType());

        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.share));
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Uri.fromFile(rec), ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete));
        assertFalse(rec.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.novideo).getVisibility());
    }
}
