/*
 * Opens the home screen and shows DialogUtils.showTrendingDialog for a post built by item(). The
 * dialog's image must load. Its visible texts must be the title, the date and the description with
 * its HTML tags removed. Share must run the passed callback without closing the dialog. Play must
 * close it and start a service carrying the item's id. A second dialog, for an item whose audio is
 * "null", must hide play and close on cancel.
 */
package com.my.tv.startfmmobile.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.admedia.qurankareem.R;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.StartApp;
import com.my.tv.startfmmobile.model.DocumentInfo;
import com.my.tv.startfmmobile.services.SongService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The item dialog (DialogUtils.showTrendingDialog) shows an item, plays, shares, closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ItemDialogTest {

    @Test
    public void itemDialogShowsPlaysSharesAndCloses() {
        // The dialog needs an activity to attach to; the home screen serves.
        MainActivity home = StartApp.open(3, null, null, -1);
        DocumentInfo item = item("https://radio.example/stream/audio_1.mp3");
        List<DocumentInfo> shared = new ArrayList<>();
        // The callback records the item, so the share button's effect can be checked.
        DialogUtils.showTrendingDialog(home, item, () -> shared.add(item));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.sub_image1);
        // The image loads asynchronously from the item's relative image URL, so the test waits for
        // a drawable.
        StartApp.until("the dialog's image", () -> image.getDrawable() != null);
        // The HTML description is shown as plain text: the tags are dropped and the closing
        // paragraph becomes two newlines.
        assertEquals(List.of("Morning adhkar", "2024-05-01 06:00:00", "Say in the morning: SubhanAllah 33 times.\n\n"),
                StartApp.visibleTexts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.btn_share).performClick();
        assertEquals(List.of(item), shared);
        // Share leaves the dialog open; play below closes it.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_play).performClick();
        assertFalse(dialog.isShowing());
        // The started service intent carries song_id 961, and SongService's static title is set to
        // the item's title.
        Intent play = shadowOf(home).getNextStartedService();
        assertEquals("961", play.getStringExtra("song_id"));
        assertEquals("Morning adhkar", SongService.currentSongTitle);
        // An item whose audio address is the text "null" has nothing to play; cancel closes it.
        DialogUtils.showTrendingDialog(home, item("null"), null);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_play).getVisibility());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    /** A post of the stub's dhikr list (data/content_posts.json), as the app's models hold it. */
    private static DocumentInfo item(String audioUrl) {
        // The fields match one post in the content data; only the audio address differs between
        // the two dialogs.
        DocumentInfo item = new DocumentInfo();
        item.setId("961");
        item.setTitle("Morning adhkar");
        item.setDescription("<p>Say in the morning: <b>SubhanAllah</b> 33 times.</p>");
        item.setImageUrl("images/dhikr_1.png");
        item.setDate("2024-05-01 06:00:00");
        item.setAudioUrl(audioUrl);
        return item;
    }
}
