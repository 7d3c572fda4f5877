/*
 * Describes one entry of a share list as an icon plus a text label, built step by step through the
 * nested Builder. The item keeps a reference to the Builder that made it, not a copy of its
 * values. A change made to that Builder after build() still shows through getIcon and getContent.
 */
package com.ls2021.notes.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

public class ShareListItem {

    private Builder mBuilder;

    private ShareListItem(Builder builder) {
        mBuilder = builder;
    }

    public Drawable getIcon() {
        return mBuilder.mIcon;
    }

    public CharSequence getContent() {
        return mBuilder.mContent;
    }

    /**
     * A null content falls back to the fixed "(no content)" text, so printing an item never
     * throws.
     */
    @Override public String toString() {
        return getContent() != null ? getContent().toString() : "(no content)";
    }

    public static class Builder {
        protected Drawable mIcon;
        protected CharSequence mContent;
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder icon(Drawable drawable) {
            mIcon = drawable;
            return this;
        }

        /**
         * A resource id of 0 is ignored and keeps any icon set earlier. Any other id is resolved
         * at once through the Context given to the constructor.
         */
        public Builder icon(@DrawableRes int icon) {
            return icon == 0 ? this : icon(ContextCompat.getDrawable(mContext, icon));
        }

        public Builder content(CharSequence content) {
            mContent = content;
            return this;
        }

        /**
         * The string resource is looked up right away, so later resource or locale changes do not
         * affect an item already built.
         */
        public Builder content(@StringRes int content) {
            return content(mContext.getString(content));
        }


        public ShareListItem build() {
            return new ShareListItem(this);
        }
    }
}
