// Stand-in for the FinestWebView library (com.thefinestartist.finestwebview.FinestWebView), which no
// registry serves: only the builder members the app calls. show(url) opens the address with an
// ACTION_VIEW intent (the browser); the look options are kept but not applied.
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class FinestWebView {

    public static class Builder {
        private final Activity activity;
        private String titleDefault;
        private boolean updateTitleFromHtml = true;
        private int theme;
        private int iconDefaultColorRes;
        private int iconPressedColorRes;
        private boolean showUrl = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder titleDefault(String title) {
            this.titleDefault = title;
            return this;
        }

        public Builder updateTitleFromHtml(boolean update) {
            this.updateTitleFromHtml = update;
            return this;
        }

        public Builder theme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder iconDefaultColorRes(int color) {
            this.iconDefaultColorRes = color;
            return this;
        }

        public Builder iconPressedColorRes(int color) {
            this.iconPressedColorRes = color;
            return this;
        }

        public Builder showUrl(boolean showUrl) {
            this.showUrl = showUrl;
            return this;
        }

        /** Opens url; a blank one opens nothing. */
        public void show(String url) {
            if (activity == null || url == null || url.trim().isEmpty()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
            activity.startActivity(intent);
        }
    }
}
