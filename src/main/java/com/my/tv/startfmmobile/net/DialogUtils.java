/*
 * Builds and shows two full-screen dialogs in the ThemeDialog style. One is a sign-in prompt whose
 * button opens MainActivity; the other is a detail card for a DocumentInfo item with image, text,
 * play, share and close controls. Each method inflates its layout, binds views by id and wires
 * click listeners that capture the dialog and the arguments, then sizes the window to match its
 * parent and shows it. Play hands the item to SongService, while share is left to the caller
 * through ShareCallback.
 */
package com.my.tv.startfmmobile.net;

import ae.admedia.qurankareem.R;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.config.DebugLog;
import com.my.tv.startfmmobile.model.DocumentInfo;
import com.my.tv.startfmmobile.services.SongService;
import com.bumptech.glide.Glide;

public class DialogUtils {
    public static void showSignInDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_not_sign_in);
        TextView tv = dialog.findViewById(R.id.text_ins);
        TextView btnSignIn = dialog.findViewById(R.id.btn_sign_up);
        AppUtils.setAntiAlias(tv);
        AppUtils.setAntiAlias(btnSignIn);
        // MainActivity receives the extra req_frag with value 13, and the dialog is dismissed
        // after the activity has been started.
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, MainActivity.class);
                i.putExtra("req_frag", 13);
                context.startActivity(i);
                dialog.dismiss();
            }
        });
        // Set after setContentView, so the dialog fills the whole screen rather than wrapping its
        // content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    public static void showTrendingDialog(final Context context, final DocumentInfo info,
                                          final ShareCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_trending);
        dialog.setCancelable(true);

        TextView eventName = dialog.findViewById(R.id.event_name);
        TextView eventDate = dialog.findViewById(R.id.event_date);
        TextView eventDescription = dialog.findViewById(R.id.event_description);
        View vViewLayer = dialog.findViewById(R.id.view_layer);
        FrameLayout dialogParent = dialog.findViewById(R.id.dialog_parent);
        ImageView ivImage1 = dialog.findViewById(R.id.sub_image1);
        ImageView ivPlay = dialog.findViewById(R.id.btn_play);
        ImageView ivShare = dialog.findViewById(R.id.btn_share);
        ImageView ivCancel = dialog.findViewById(R.id.btn_cancel);

        AppUtils.setAntiAlias(eventName);
        AppUtils.setAntiAlias(eventDate);
        AppUtils.setAntiAlias(eventDescription);

        DebugLog.log("image123_url", String.valueOf(info.getDescription()));
        if (info != null) {
            String imageUrl = info.getImageUrl();
            eventName.setText(Html.fromHtml(info.getTitle()));
            eventDate.setText(info.getDate());
            eventDescription.setText(Html.fromHtml(info.getDescription()));

            // An image URL that is null, empty or the literal text "null" makes the image view as
            // tall as the screen width minus 40dp.
            if (TextUtils.isEmpty(imageUrl) || imageUrl.equalsIgnoreCase("null")) {
                ivImage1.getLayoutParams().height = DebugLog.getScreenWidth(context) - DebugLog.dpToPx(context, 40);
            }

            // A non-null URL without "http" is treated as a relative path and prefixed with the
            // image base address.
            if (imageUrl != null && !imageUrl.contains("http")) {
                imageUrl = "https://images.cdn.example/analytics/" + imageUrl;
            }

            // An http URL is upgraded by replacing every "http" occurrence with "https"; URLs that
            // already contain "https" are left alone.
            if (imageUrl != null && !imageUrl.contains("https") && imageUrl.contains("http")) {
                imageUrl = imageUrl.replace("http", "https");
            }

            DebugLog.log("image123_url", String.valueOf(imageUrl));
            Glide.with(context).load(imageUrl).apply(DebugLog.getImageOptions()).into(ivImage1);
            // The play button is shown only when the audio URL is non-empty and not the text
            // "null"; the click handler repeats this check.
            if (!TextUtils.isEmpty(info.getAudioUrl()) && !info.getAudioUrl().equals("null")) {
                ivPlay.setVisibility(View.VISIBLE);
            } else {
                ivPlay.setVisibility(View.GONE);
            }
            vViewLayer.setVisibility(View.GONE);
        }
        dialogParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title goes into the static SongService.currentSongTitle before the service
                // starts; only the item id travels in the intent, as song_id.
                if (!TextUtils.isEmpty(info.getAudioUrl()) && !info.getAudioUrl().equals("null")) {
                    Intent intent = new Intent(context, SongService.class);
                    SongService.currentSongTitle = info.getTitle();
                    intent.putExtra("song_id", info.getId());
                    context.startService(intent);
                    dialog.dismiss();
                }
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share leaves the dialog open and does nothing when no callback was given.
                if(callback!=null){
                    callback.onShareClick();
                }
            }
        });
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Called on the main thread from the share button's click listener.
     */
    public interface ShareCallback {
        void onShareClick();
    }
}
