/*
 * Builds a circular caller avatar and fills it for one call. bind takes the number, name and spam
 * flag from a Search, or from the current phone-state data when there is none. It then sets the
 * fill and border colours and sizes the border by view type. Spam callers get a fixed spam icon at
 * once; any other caller goes to ContactPhotoLoader, which looks up the contact photo on a
 * background thread. Back on the main thread, a found photo is loaded through Picasso; otherwise
 * the view shows a question-mark placeholder for unknown names or initials for known ones. The
 * optional ImageLoadListener hears whether a photo arrived or the fallback was used.
 */
package com.calldorado.ui.views;

import android.content.ContentUris;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import sms.Logger;
import sms.StringResources;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.permissions.PermissionChecker;
import com.calldorado.search.Search;
import com.calldorado.search.contact.ContactApi;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.wic.AvatarDrawableBuilder;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.ViewUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.InputStream;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;

/**
 * Not a View itself: it owns a CircleImageView that callers add to their layout through
 * getImageView.
 */
public class ContactImageView {

    public static final String TAG = "T_";
    private Context context;
    /**
     * Created once in the constructor and reused on every bind; the loader's callbacks draw into
     * this same instance.
     */
    CircleImageView imageView;
    /**
     * Optional; while it is null, load outcomes are simply not reported.
     */
    ImageLoadListener listener;
    /**
     * Overwritten by each bind; the loader reads this field only when it finishes, so it sees the
     * name from the latest bind.
     */
    private String displayName = "";
    /**
     * Passed by value to each ContactPhotoLoader, so a running task keeps the number it started
     * with.
     */
    private String lookupNumber = "";
    /**
     * Layout variant chosen by the caller; it picks the border width and, for 1 and 5, the
     * placeholder's size and icon.
     */
    private int viewType;
    /**
     * Reset by each bind and checked again when a photo load finishes.
     */
    private boolean isSpam = false;
    // Border variables
    private int borderWidthLarge, borderWidthMedium, borderWidthSmall,
            borderWidthTiny, borderWidthXLarge;
    /**
     * Fetched once in the constructor, so every bind uses the colour scheme that was active when
     * this object was built.
     */
    private ColorCustomization colorCustomization;

    public ContactImageView(Context context) {

        this.context = context;

        imageView = new CircleImageView(context);
        colorCustomization = CalldoradoApplication.getInstance(context).getColorCustomization();
        int size = CustomizationUtil.dpToPx(42, context);

        int m = CustomizationUtil.dpToPx(42, context);
        int n = CustomizationUtil.dpToPx(42, context);
        int o = CustomizationUtil.dpToPx(42, context);
        int p = CustomizationUtil.dpToPx(42, context);
        int xLarge = CustomizationUtil.dpToPx(50, context);

        size = CustomizationUtil.dpToPx(1, context);

        // Widths are converted from dp once here: 2dp for large, medium and small, 1dp for tiny
        // and extra large.
        borderWidthLarge = CustomizationUtil.dpToPx(2, context);
        borderWidthMedium = CustomizationUtil.dpToPx(2, context);
        borderWidthSmall = CustomizationUtil.dpToPx(2, context);
        borderWidthTiny = CustomizationUtil.dpToPx(1, context);
        borderWidthXLarge = CustomizationUtil.dpToPx(1, context);

    }

    public final void setListener(ImageLoadListener listener) {
        this.listener = listener;
    }

    public final CircleImageView getImageView() {
        return imageView;
    }

    /**
     * Bind the view with the search
     */
    public final void bind(Search search, int viewType) {

        // Must be stored before applyBorderWidth, which switches on it.
        this.viewType = viewType;
        applyBorderWidth();
        // Without a search, the number comes from the phone-state data, or is the unknown-caller
        // text when that is empty, and the name is always the unknown-caller text, which later
        // selects the question-mark placeholder.
        if (search == null) {
            isSpam = false;
            if (TextUtils.isEmpty(CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneNumber())) {
                lookupNumber = StringResources.getInstance(context).unknownCallerText;
            } else {
                lookupNumber = CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneNumber();
            }

            displayName = StringResources.getInstance(context).unknownCallerText;
        } else {
            lookupNumber = search.getPhoneNumber();
            isSpam = search.isSpam();

            // An empty number on the search is replaced by the phone-state number, which may
            // itself be empty.
            if (TextUtils.isEmpty(lookupNumber)){
                lookupNumber = CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneNumber();
            }

            displayName = search.getDisplayName();
        }

        // Custom schemes fill with the accent colour and use the scheme's border colour, except
        // for spam, which borders in the spam accent; the default scheme fills with the primary
        // colour at alpha 25 of 255, about 10%, and borders in the accent.
        if (colorCustomization.isCustomColorScheme()) {
            imageView.setFillColor(colorCustomization.getAccentColor(isSpam));
            if (isSpam) {
                imageView.setBorderColor(colorCustomization.getAccentColor(true));
            } else {
                imageView.setBorderColor(colorCustomization.getBorderColor());
            }
        } else {
            imageView.setFillColor(ColorUtils.setAlphaComponent(colorCustomization.getPrimaryColor(), 25));
            imageView.setBorderColor(colorCustomization.getAccentColor(isSpam));
        }

        if (lookupNumber == null) {
            lookupNumber = CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneNumber();
        }
        imageView.setVisibility(View.VISIBLE);
        // Spam callers get the spam icon synchronously and no photo lookup runs.
        if (isSpam) {
            getSpamView();
        } else {
            // Each non-spam bind starts a new AsyncTask and earlier ones are not cancelled, so
            // every task that finishes draws into the same imageView; a null or empty number skips
            // the contact lookup and goes straight to the fallback.
            new ContactPhotoLoader(context, lookupNumber)
                    .execute();
        }
    }

    /**
     * Sets the border for the current viewType: 5 uses extra large, 4 large, 3 and 6 medium, 0
     * small and 1 tiny; any other value leaves the width from before in place.
     */
    private void applyBorderWidth() {
        synchronized (this) {
            synchronized (this) {
                Logger.debug(TAG, "createView: " + viewType + ", " + lookupNumber + ", " + displayName);
                // Border width depends on the view type
                switch (viewType) {
                    case 5:
                        imageView.setBorderWidth(borderWidthXLarge);
                        break;
                    case 4:
                        imageView.setBorderWidth(borderWidthLarge);
                        break;
                    case 3:
                        imageView.setBorderWidth(borderWidthMedium);
                        break;
                    case 6:
                        imageView.setBorderWidth(borderWidthMedium);
                        break;
                    case 0:
                        imageView.setBorderWidth(borderWidthSmall);
                        break;
                    case 1:
                        imageView.setBorderWidth(borderWidthTiny);
                        break;
                    default:
                        break;
                }


            }
        }
    }


    /**
     * Swaps the avatar for the spam drawable over a round background of colour 0, which is fully
     * transparent, and turns on border overlay; the 5 here is raw pixels, unlike the dp widths
     * from the constructor.
     */
    private void getSpamView() {

        Logger.debug(TAG, "createSpamView");

        int iconPadding = CustomizationUtil.scaleSize(context, 10);

        ViewUtil.setRoundBackground(imageView, 0, CustomizationUtil.dpToPx(33, context));
        imageView.setBorderOverlay(true);
        imageView.setBorderWidth(5);
        imageView.setImageResource(R.drawable.cdo_ic_spam_caller);
    }

    /**
     * An inner class, so it can read and write the outer view's fields; one instance serves one
     * bind.
     */
    final class ContactPhotoLoader extends AsyncTask<Void, Void, Bitmap> {
        private Context context;
        private String lookupKey;
        /**
         * Set by loadContactPhoto on the worker thread and read later in onPostExecute, which
         * hands the same URI to Picasso.
         */
        private Uri uri;

        private Bitmap bitmap;

        public ContactPhotoLoader(Context context, String lookupKey) {
            this.context = context;
            this.lookupKey = lookupKey;
        }

        /**
         * Returns a decoded photo only when READ_CONTACTS is granted, the number is non-empty,
         * ContactApi finds a contact for it and that contact's photo stream decodes; otherwise it
         * returns null.
         */
        private Bitmap loadContactPhoto() {

            uri = null;
            if (PermissionChecker.hasPermission(ContactImageView.this.context, android.Manifest.permission.READ_CONTACTS) && lookupKey != null && !lookupKey.isEmpty()) {
                ContactApi.Contact contact = ContactApi.getInstance().getContact(ContactImageView.this.context, lookupKey);
                if (contact != null) {
                    final Uri baseUri = ContactsContract.Contacts.CONTENT_URI;
                    uri = ContentUris.withAppendedId(baseUri, contact.getId());
                }
            }
            if (uri != null) {
                try {
                    Logger.debug(TAG, "context is null? " + (context == null) + ",       Uti is null? " + (uri == null));

                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
                    bitmap = BitmapFactory.decodeStream(input);
                } catch (SQLiteException sqle) {
                }
                // An SQLiteException while reading leaves bitmap as it was, which is null on the
                // first attempt, so the result counts as no photo.
                return bitmap;
            }

            return null;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Runs off the main thread, so the contact query and decoding do not block the UI.
            return loadContactPhoto();
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            // Re-checks isSpam because a later bind may have marked the caller as spam; in that
            // case this result is dropped and the spam icon stays.
            if (!isSpam) {
                if (bmp != null && imageView != null && context != null) {

                    Logger.debug(TAG, "Image bmp!=null, we have a contact image");

                    // The decoded bitmap only proves that a photo exists. Picasso reloads it from
                    // the same URI, resized to a getContactImageSize square and centre-cropped. On
                    // a load error only onFallback is called and no placeholder is drawn.
                    RequestCreator rc = Picasso
                            .get()
                            .load(uri);
                    rc.resize(CustomizationUtil.getContactImageSize(context), CustomizationUtil.getContactImageSize(context));
                    rc.centerCrop();

                    rc.into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (listener != null) {
                                listener.onImageReady(imageView);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            if (listener != null) {
                                listener.onFallback();
                            }
                        }
                    });
                } else {
                    // The listener is told of the fallback before the placeholder or initials are
                    // drawn.
                    if (listener != null) {
                        listener.onFallback();
                    }
                    Logger.debug(TAG, "Image not existent on contact, using initals");
                    if (imageView == null) {
                        return;
                    }
                    Logger.debug(TAG, "setUnknownOrInitialsView");
                    String firstname = "";
                    String lastname = "";

                    String displayName_ = displayName;

                    // viewType sets the placeholder's look: 1 shrinks it to a 16dp font, a 34dp
                    // icon and a 42dp shape. Other types keep a 26dp font, icon size 80 as a raw
                    // value and a 72dp shape. Type 5 swaps the question mark for a drawable.
                    int questionMarkInitials = viewType;
                    int fontSize = 26;
                    int iconSize = 80;
                    int iconPadding = CustomizationUtil.scaleSize(context, 20);
                    int shapeSize = 72;

                    if (questionMarkInitials == 1) {
                        fontSize = 16;
                        iconSize = CustomizationUtil.dpToPx(34, context);
                        iconPadding = CustomizationUtil.scaleSize(context, 8);
                        shapeSize = 42;
                    }

                    imageView.setVisibility(View.VISIBLE);
                    // A name counts as unknown when it is null or blank, or when it matches,
                    // ignoring case, the unknown-caller text, the alternative caller text, or the
                    // unknown-caller text with every punctuation character removed.
                    if (displayName_ == null || TextUtils.isEmpty(displayName_) || TextUtils.getTrimmedLength(displayName_) == 0 || displayName_.equalsIgnoreCase(StringResources.getInstance(context).unknownCallerText)
                            || displayName_.equalsIgnoreCase(StringResources.getInstance(context).alternativeCallerText)
                            || displayName_.equalsIgnoreCase(StringResources.getInstance(context).unknownCallerText.replaceAll("\\p{P}", ""))) {
                        Logger.debug(TAG, "Display unknown placeholder image");
                        View icon;
                        // View type 5 uses a 50dp ImageView with the no-answer drawable; every
                        // other type draws the question-mark glyph in the non-spam icon colour.
                        if (questionMarkInitials == 5) {

                            icon = new ImageView(context);
                            icon.setLayoutParams(new ViewGroup.LayoutParams(CustomizationUtil.dpToPx(50, context), CustomizationUtil.dpToPx(50, context)));
                            icon.setBackground(AppCompatResources.getDrawable(context, R.drawable.cdo_ic_noanswer_unknown));

                        } else {
                            SvgFontView questionMarkSvg;

                            questionMarkSvg = new SvgFontView(context, R.font.svg_unknown_caller);
                            questionMarkSvg.setColor(colorCustomization.getIconColor(false));
                            questionMarkSvg.setSize(iconSize);
                            questionMarkSvg.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);

                            icon = questionMarkSvg;
                        }
                        // Lightens the primary colour for the background while keeping hue and
                        // saturation; a brightness of 0.5 becomes 1 - 0.5 × 0.2 = 0.9.
                        float[] hsv = new float[3];
                        Color.colorToHSV(colorCustomization.getPrimaryColor(), hsv); // convert to hsv
                        // Move the brightness 80% of the way towards full
                        hsv[2] = 1.0f - (1.0f - hsv[2]) * 0.2f;
                        int lighterColor = Color.HSVToColor(hsv);
                        ViewUtil.setRoundBackground(imageView, lighterColor, CustomizationUtil.dpToPx(33, context));
                        try {
                            // The icon view is rendered to a bitmap; if that throws, the image
                            // view keeps the image it already had.
                            imageView.setImageBitmap(ViewUtil.viewToBitmap(icon));
                        } catch (Exception e) {
                        }
                    } else {
                        // Initials
                        if (!TextUtils.isEmpty(displayName_)) {
                            Logger.debug(TAG, "Name NOT empty");
                            // Only the first and last space-separated words matter: "Anna Maria
                            // Berg" gives firstname "Anna" and lastname ".Berg", so the initials
                            // become "A.B"; a single word gives just its first letter.
                            String[] arraySpaceDots = displayName_.split(" ");
                            for (int i = 0; i < arraySpaceDots.length; i++) {
                                if (arraySpaceDots.length == 1) {
                                    firstname = arraySpaceDots[0];
                                    String lastnamenotsafe = "";
                                    lastname = lastnamenotsafe;
                                } else {
                                    firstname = arraySpaceDots[0];
                                    lastname = "." + arraySpaceDots[arraySpaceDots.length - 1];
                                }
                            }

                            Logger.debug(TAG, "Firstname: " + firstname);
                            Logger.debug(TAG, "Lastname: " + lastname);
                            // Initials are drawn in the primary colour on custom schemes and in
                            // the accent colour otherwise.
                            int color = colorCustomization.isCustomColorScheme()
                                    ? colorCustomization.getPrimaryColor()
                                    : colorCustomization.getAccentColor(isSpam);
                            String initials = ((!TextUtils.isEmpty(firstname)) ? firstname.substring(0, 1) : "") + ((!TextUtils.isEmpty(lastname)) ? lastname.substring(0, 2) : "");
                            // Shape and font sizes are dp values converted here, 72dp and 26dp, or
                            // 42dp and 16dp for view type 1.
                            AvatarDrawableBuilder avatarDrawableBuilder = AvatarDrawableBuilder.builder().configure().width(CustomizationUtil.dpToPx(shapeSize, context)).height(CustomizationUtil.dpToPx(shapeSize, context)).textColor(color).fontSize(CustomizationUtil.dpToPx(fontSize, context)).applyStyle().endConfig().build(initials);
                            imageView.setImageDrawable(avatarDrawableBuilder);
                            // Custom schemes fill the circle with the accent colour; otherwise the
                            // fill is the primary colour lightened the same way as the placeholder
                            // background.
                            if (colorCustomization.isCustomColorScheme()) {
                                imageView.setFillColor(colorCustomization.getAccentColor(isSpam));
                                return;
                            }
                            float[] fillHsv = new float[3];
                            Color.colorToHSV(colorCustomization.getPrimaryColor(), fillHsv);  // convert to hsv
                            fillHsv[2] = 1.0f - (1.0f - fillHsv[2]) * 0.2f;
                            int fillLighterColor = Color.HSVToColor(fillHsv);
                            imageView.setFillColor(fillLighterColor);

                        }
                    }
                }
            }
        }
    }

    /**
     * onImageReady fires after Picasso has drawn the contact photo; onFallback fires when there is
     * no photo or Picasso fails.
     */
    public interface ImageLoadListener{
        void onImageReady(View view);
        void onFallback();
    }

}
