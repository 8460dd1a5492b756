/*
 * Shows a view that covers content with either a loading state (a progress bar and text) or an
 * idle state (an icon, text and a button), plus static helpers that wrap existing content so the
 * view sits on top of it. Construction runs setAttrs, which reads XML attributes into the current
 * LoadingViewStyle, then initView, which builds the child views, then setupView, which pushes the
 * style's values into those children; setupView must come last because it touches the children.
 * Most text, color and size setters write both into the current style and onto a child, so a later
 * setupView run by switchStyle applies them again. The back key, received while the view has
 * focus, hides the view in overlay mode unless the listener claims the key.
 */
package com.obtalia.reloaded.ui.loadingview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalia.reloaded.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class LoadingView extends LinearLayout {
    private ProgressBar mProgressBar;
    private TextView mLoadingText;
    private ImageView mIdleIcon;
    private TextView mIdleText;
    private Button mIdleButton;
    private RelativeLayout mLoadingWrapper;
    private LinearLayout mIdleWrapper;
    private LoadingViewListener mLoadingViewListener;
    /**
     * Resource id of the lv_styles array, or 0 when it is absent; in that case mStyles stays null.
     */
    private int mStylesArrayResId;
    /**
     * Holds the main style first, then one parsed style per non-zero entry of the lv_styles array;
     * switchStyle searches it by mStyleId. Entries are held by reference, so whatever setters
     * write into mStyleMain stays in that entry after a switch.
     */
    private ArrayList<LoadingViewStyle> mStyles;
    /**
     * The style currently applied. It starts as the XML-built style, whose mStyleId is 0, and is
     * replaced by switchStyle; setters change the object it points to.
     */
    private LoadingViewStyle mStyleMain = new LoadingViewStyle();

    /**
     * Reads the view's XML attributes into mStyleMain, falling back to the theme style named by
     * defStyle, and builds mStyles when lv_styles names an array. It touches no child views, so it
     * can run before initView. An exception while reading is printed and the values read so far
     * are kept; the TypedArray is recycled in every case.
     */
    protected void setAttrs (Context context, AttributeSet attrs, int defStyle) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LoadingView, defStyle, 0);
        try {
            mStyleMain.mBackgroundResId = array.getResourceId(R.styleable.LoadingView_lv_background, -1);
            // mButtonStyleResId is only assigned further down, so during construction it still
            // holds 0 here and the color read is attempted.
            if (mStyleMain.mButtonStyleResId <= 0) {
                try {
                    // Throws when lv_background is a drawable rather than a color; the empty catch
                    // leaves the color at its default, and setupView then uses mBackgroundResId.
                    mStyleMain.mBackgroundColor = array.getColor(R.styleable.LoadingView_lv_background, Color.TRANSPARENT);
                } catch (Exception e) {
                }
            }
            mStyleMain.mLoading = array.getBoolean(R.styleable.LoadingView_lv_isLoading, true);
            mStyleMain.mOverlayMode = array.getBoolean(R.styleable.LoadingView_lv_overlayMode, false);
            mStyleMain.mShowLoadingtext = array.getBoolean(R.styleable.LoadingView_lv_showLoadingText, true);
            mStyleMain.mShowIdleText = array.getBoolean(R.styleable.LoadingView_lv_showIdleText, false);
            mStyleMain.mShowIdleIcon = array.getBoolean(R.styleable.LoadingView_lv_showIdleIcon, true);
            mStyleMain.mShowIdleButton = array.getBoolean(R.styleable.LoadingView_lv_showIdleButton, true);
            // A missing attribute reads as null, so the built-in default string is used; the
            // attribute is read once to test it and again to keep it.
            mStyleMain.mTextLoading = array.getString(R.styleable.LoadingView_lv_loadingText) == null ? DEFAULT_LOADING_TEXT : array.getString(R.styleable.LoadingView_lv_loadingText);
            mStyleMain.mTextIdle = array.getString(R.styleable.LoadingView_lv_IdleText) == null ? DEFAULT_IDLE_TEXT : array.getString(R.styleable.LoadingView_lv_IdleText);
            mStyleMain.mTextIdleButton = array.getString(R.styleable.LoadingView_lv_IdleButtonText) == null ? DEFAULT_IDLE_BUTTON_TEXT : array.getString(R.styleable.LoadingView_lv_IdleButtonText);
            // -1 marks the size as unset, and setupView then falls back to 18sp. A value that is
            // present arrives as whole pixels.
            mStyleMain.mLoadingTextSize = array.getDimensionPixelSize(R.styleable.LoadingView_lv_loadingTextSize, -1);
            mStyleMain.mIdleTextSize = array.getDimensionPixelSize(R.styleable.LoadingView_lv_IdleTextSize, -1);
            mStyleMain.mLoadingTextColor = array.getColor(R.styleable.LoadingView_lv_loadingTextColor, DEFAULT_TEXT_COLOR);
            // Without its own color, the idle text takes the loading text color read just above.
            mStyleMain.mIdleTextColor = array.getColor(R.styleable.LoadingView_lv_IdleTextColor, mStyleMain.mLoadingTextColor);
            mStyleMain.mIdleIconMarginBottom = array.getDimension(R.styleable.LoadingView_lv_IdleIcon_marginBottom, 0);
            mStyleMain.mIdleIconResId = array.getResourceId(R.styleable.LoadingView_lv_IdleIcon, DEFAULT_IDLE_ICON);
            // A fraction that setBackgroundOverlay later multiplies by 255 to get the background
            // alpha.
            mStyleMain.mOverlayAlpha = array.getFloat(R.styleable.LoadingView_lv_overlayAlpha, 0.8f);
            mStyleMain.mLoadingTextAppearance = array.getResourceId(R.styleable.LoadingView_lv_LoadingTextAppearance, 0);
            mStyleMain.mIdleTextAppearance = array.getResourceId(R.styleable.LoadingView_lv_IdleTextAppearance, 0);
            mStyleMain.mButtonStyleResId = array.getResourceId(R.styleable.LoadingView_loadingViewButtonStyle, 0);
            mStyleMain.mProgressStyleResId = array.getResourceId(R.styleable.LoadingView_loadingViewProgressStyle, 0);
            mStylesArrayResId = array.getResourceId(R.styleable.LoadingView_lv_styles, 0);
            // mStyles is only created when a style array is given; mStyleMain goes in first so
            // that switchStyle(0) can return to it.
            if (mStylesArrayResId > 0) {
                TypedArray styles = getResources().obtainTypedArray(mStylesArrayResId);
                if (styles != null) {
                    mStyles = new ArrayList<LoadingViewStyle>();
                    mStyles.add(mStyleMain);
                    for (int i=0;i<styles.length();i++) {
                        int styleResId = styles.getResourceId(i, 0);
                        // Entries that are not resource references read as 0 and are skipped.
                        if (styleResId > 0) {
                            // Each parsed style records its resource id as mStyleId, the key that
                            // switchStyle matches.
                            LoadingViewStyle style = new LoadingViewStyle(getContext(), styleResId);
                            mStyles.add(style);
                        }
                    }
                    styles.recycle();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            array.recycle();
        }
    }

    /**
     * Pushes the values of mStyleMain onto the child views, so initView must have run first. The
     * setters it calls write back into mStyleMain, so text sizes are stored in pixels afterwards.
     */
    protected void setupView() {
        setLoading(mStyleMain.mLoading);
        showLoadingText(mStyleMain.mShowLoadingtext);
        showIdleText(mStyleMain.mShowIdleText);
        setLoadingText(mStyleMain.mTextLoading);
        setIdleText(mStyleMain.mTextIdle);
        setIdleButtonText(mStyleMain.mTextIdleButton);
        showIdleIcon(mStyleMain.mShowIdleIcon, (int) mStyleMain.mIdleIconMarginBottom);
        showIdleButton(mStyleMain.mShowIdleButton);
        setIdleIconRes(mStyleMain.mIdleIconResId);
        // For an unset size, 18sp is applied and setLoadingTextSize stores its pixel value, e.g.
        // 36 on a display where 1sp is 2px.
        if (mStyleMain.mLoadingTextSize == -1) {
            setLoadingTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
        } else {
            setLoadingTextSize(TypedValue.COMPLEX_UNIT_PX, mStyleMain.mLoadingTextSize);
        }
        // The loading-size call above has already replaced -1 with pixels, so an unset idle size
        // copies that pixel value (36 in the example) and matches the loading text.
        if (mStyleMain.mIdleTextSize == -1) {
            if (mStyleMain.mLoadingTextSize == -1) {
                setIdleTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
            } else {
                setIdleTextSize(TypedValue.COMPLEX_UNIT_PX, mStyleMain.mLoadingTextSize);
            }
        } else {
            setIdleTextSize(TypedValue.COMPLEX_UNIT_PX, mStyleMain.mIdleTextSize);
        }
        // Applied after the sizes, so any size inside the appearance replaces them; the colors set
        // next override any color from the appearance.
        if (mStyleMain.mLoadingTextAppearance != 0) {
            mLoadingText.setTextAppearance(getContext(), mStyleMain.mLoadingTextAppearance);
        }
        if (mStyleMain.mIdleTextAppearance != 0) {
            mIdleText.setTextAppearance(getContext(), mStyleMain.mIdleTextAppearance);
        }
        setLoadingTextColor(mStyleMain.mLoadingTextColor);
        setIdleTextColor(mStyleMain.mIdleTextColor);
        // Both calls re-run setBackgroundOverlay, and the background calls below do so again
        // through the overrides, so the alpha ends up on whichever background is set last.
        setOverlayMode(mStyleMain.mOverlayMode);
        setOverlayAlpha(mStyleMain.mOverlayAlpha);

        // A resource reference wins over a literal color, and a transparent color counts as unset.
        // When neither is set, the current background stays, including one left by a previous
        // style.
        if (mStyleMain.mBackgroundResId > -1) {
            setBackgroundResource(mStyleMain.mBackgroundResId);
        }
        else if (mStyleMain.mBackgroundColor != Color.TRANSPARENT) {
            setBackgroundColor(mStyleMain.mBackgroundColor);
        }

        // Button and progress styles run last, so their values override the text and defaults
        // applied above.
        if (mStyleMain.mButtonStyleResId > 0) {
            setIdleButtonStyle(mStyleMain.mButtonStyleResId);
        }

        if (mStyleMain.mProgressStyleResId > 0) {
            setProgressBarStyle(mStyleMain.mProgressStyleResId);
        }

    }

    /**
     * Defaults come from the theme's loadingViewStyle attribute wherever the layout sets no value.
     */
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttrs(context, attrs, R.attr.loadingViewStyle);
        initView();
        setupView();
    }

    /**
     * Here the caller's defStyle attribute replaces loadingViewStyle as the source of defaults.
     */
    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttrs(context, attrs, defStyle);
        initView();
        setupView();
    }

    /**
     * With no attributes, every value comes from the theme's loadingViewStyle or from the
     * fallbacks in setAttrs.
     */
    public LoadingView(Context context) {
        this(context, null);
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        // Only this two-argument overload is checked. A child added through it must be one of the
        // two wrappers, and any other view, such as one declared inside this view in XML, throws.
        if (child == mLoadingWrapper || child == mIdleWrapper) {
            super.addView(child, params);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Builds the two wrappers and their children, once, between setAttrs and setupView. The
     * loading wrapper holds the progress bar and its text; the idle wrapper stacks the icon, text
     * and button vertically.
     */
    protected void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Being clickable, the view consumes touches instead of letting them reach content
        // beneath. Focus is needed for onKeyPreIme to receive the back key.
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        
        mLoadingWrapper = new RelativeLayout(getContext());
        mLoadingWrapper.setGravity(Gravity.CENTER);
        mIdleWrapper = new LinearLayout(getContext());
        mIdleWrapper.setGravity(Gravity.CENTER);
        mIdleWrapper.setOrientation(VERTICAL);
        addView(mLoadingWrapper);
        addView(mIdleWrapper);

        mLoadingText = new TextView(getContext());
        // The padding is in raw pixels, not dp.
        mLoadingText.setPadding(12,12,12,12);
        mLoadingText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        
        mProgressBar = new ProgressBar(getContext());
        // The bar needs an id so the text can be placed RIGHT_OF it; generateId keeps this id
        // clear of build-time ids.
        mProgressBar.setId(generateId());
        mLoadingWrapper.addView(mProgressBar);
        RelativeLayout.LayoutParams lpLoading = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpLoading.addRule(RelativeLayout.RIGHT_OF, mProgressBar.getId());
        lpLoading.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLoadingWrapper.addView(mLoadingText, lpLoading);
        
        mIdleText = new TextView(getContext());
        mIdleText.setPadding(12,12,12,12);
        mIdleText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        mIdleText.setId(generateId());
        mIdleText.setGravity(Gravity.CENTER);
        
        mIdleIcon = new ImageView(getContext());
        mIdleIcon.setAdjustViewBounds(true);
        mIdleIcon.setId(generateId());
        
        mIdleButton = new Button(getContext());
        mIdleButton.setId(generateId());

        // The children are added with LinearLayout.LayoutParams, the type the margin setters later
        // cast to.
        mIdleWrapper.addView(mIdleIcon, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mIdleWrapper.addView(mIdleText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mIdleWrapper.addView(mIdleButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Acts only in overlay mode while the view is VISIBLE; a listener that returns true keeps
        // the view shown. Both the down and the up event arrive here: after the down event hides
        // the view, the up event finds it gone and passes to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isOverlayMode() && isVisible()) {

            if (mLoadingViewListener != null) {
                if (!mLoadingViewListener.onBackKeyPressed(this)) {
                    hide();
                }
            } else {
                hide();
            }

            // Returning true consumes the key, so the activity does not also handle it as back.
            return true;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Holds one complete set of display values. The no-argument form keeps the field defaults, and
     * the other reads a style resource against the LoadingView attributes. mStyleId is 0 unless
     * the style is built from a resource.
     */
    public static class LoadingViewStyle {
        protected int mStyleId;
        protected boolean mLoading = true;
        protected boolean mShowLoadingtext = true;
        protected boolean mShowIdleText = false;
        protected boolean mShowIdleButton = true;
        protected boolean mShowIdleIcon = true;
        protected boolean mOverlayMode = false;
        protected String mTextLoading = DEFAULT_LOADING_TEXT;
        protected String mTextIdle = DEFAULT_IDLE_TEXT;
        protected String mTextIdleButton = DEFAULT_IDLE_BUTTON_TEXT;
        protected float mLoadingTextSize = DEFAULT_TEXT_SIZE;
        protected float mIdleTextSize = DEFAULT_TEXT_SIZE;
        protected int mLoadingTextColor = DEFAULT_TEXT_COLOR;
        protected int mIdleTextColor = DEFAULT_TEXT_COLOR;
        protected float mIdleIconMarginBottom;
        protected int mIdleIconResId;
        protected int mBackgroundResId;
        protected int mBackgroundColor;
        protected float mOverlayAlpha;
        protected int mLoadingTextAppearance;
        protected int mIdleTextAppearance;
        protected int mButtonStyleResId;
        protected int mProgressStyleResId;

        public LoadingViewStyle(){}

        /**
         * Reads only from the style resource, not from a layout or theme, and stores sizes with
         * getDimension as unrounded pixels.
         */
        public LoadingViewStyle(Context context, int styleResId) {
            mStyleId = styleResId;
            TypedArray array = context.obtainStyledAttributes(styleResId, R.styleable.LoadingView);
            try {
                // getResourceId returns -1 for a literal color, which setupView treats as no
                // resource.
                mBackgroundResId = array.getResourceId(R.styleable.LoadingView_lv_background, -1);
                try {
                    // A drawable reference is no color; as in setAttrs, the color is then left as
                    // it is and the resource is used.
                    mBackgroundColor = array.getColor(R.styleable.LoadingView_lv_background, Color.TRANSPARENT);
                } catch (Exception e) {
                }
                mLoading = array.getBoolean(R.styleable.LoadingView_lv_isLoading, true);
                mOverlayMode = array.getBoolean(R.styleable.LoadingView_lv_overlayMode, false);
                mShowLoadingtext = array.getBoolean(R.styleable.LoadingView_lv_showLoadingText, true);
                mShowIdleText = array.getBoolean(R.styleable.LoadingView_lv_showIdleText, false);
                mShowIdleIcon = array.getBoolean(R.styleable.LoadingView_lv_showIdleIcon, true);
                mShowIdleButton = array.getBoolean(R.styleable.LoadingView_lv_showIdleButton, true);
                mTextLoading = array.getString(R.styleable.LoadingView_lv_loadingText) == null ? DEFAULT_LOADING_TEXT : array.getString(R.styleable.LoadingView_lv_loadingText);
                mTextIdle = array.getString(R.styleable.LoadingView_lv_IdleText) == null ? DEFAULT_IDLE_TEXT : array.getString(R.styleable.LoadingView_lv_IdleText);
                mTextIdleButton = array.getString(R.styleable.LoadingView_lv_IdleButtonText) == null ? DEFAULT_IDLE_BUTTON_TEXT : array.getString(R.styleable.LoadingView_lv_IdleButtonText);
                // -1 means "size not set", as in setAttrs.
                mLoadingTextSize = array.getDimension(R.styleable.LoadingView_lv_loadingTextSize, -1);
                mIdleTextSize = array.getDimension(R.styleable.LoadingView_lv_IdleTextSize, -1);
                mLoadingTextColor = array.getColor(R.styleable.LoadingView_lv_loadingTextColor, DEFAULT_TEXT_COLOR);
                mIdleTextColor = array.getColor(R.styleable.LoadingView_lv_IdleTextColor, mLoadingTextColor);
                mIdleIconMarginBottom = array.getDimension(R.styleable.LoadingView_lv_IdleIcon_marginBottom, 0);
                mIdleIconResId = array.getResourceId(R.styleable.LoadingView_lv_IdleIcon, DEFAULT_IDLE_ICON);
                mOverlayAlpha = array.getFloat(R.styleable.LoadingView_lv_overlayAlpha, 0.8f);
                mLoadingTextAppearance = array.getResourceId(R.styleable.LoadingView_lv_LoadingTextAppearance, 0);
                mIdleTextAppearance = array.getResourceId(R.styleable.LoadingView_lv_IdleTextAppearance, 0);
                mButtonStyleResId = array.getResourceId(R.styleable.LoadingView_loadingViewButtonStyle, 0);
                mProgressStyleResId = array.getResourceId(R.styleable.LoadingView_loadingViewProgressStyle, 0);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally{
                array.recycle();
            }
        }


    }

    /**
     * Searches mStyles by mStyleId; the first match becomes mStyleMain and is applied, and an
     * unknown id changes nothing. When lv_styles lists A and B, mStyles is [main (id 0), A, B], so
     * switchStyle(0) returns to the main style with whatever setters had written into it.
     */
    public void switchStyle(int styleId) {
        for (int i=0;i<mStyles.size();i++) {
            if (mStyles.get(i).mStyleId == styleId) {
                mStyleMain = mStyles.get(i);
                setupView();
                break;
            }
        }
    }

    /**
     * Sets the text of the current mode only and does not store it in the style, so a later
     * setupView brings back the stored loading or idle text.
     */
    public void setMessage(String message) {
        if (mStyleMain.mLoading) {
            mLoadingText.setText(message);
        } else {
            mIdleText.setText(message);
        }
    }

    public void setMessage(int resId) {
        if (mStyleMain.mLoading) {
            mLoadingText.setText(resId);
        } else {
            mIdleText.setText(resId);
        }
    }

    /**
     * Stored so that a setupView after a style switch shows it again.
     */
    public void setLoadingText(String text) {
        mStyleMain.mTextLoading = text;
        mLoadingText.setText(text);
    }

    public String getLoadingText() {
        return mStyleMain.mTextLoading;
    }

    public void setIdleText(String text) {
        mStyleMain.mTextIdle = text;
        mIdleText.setText(text);
    }

    public String getIdleText() {
        return mStyleMain.mTextIdle;
    }

    public void setIdleButtonText(String text) {
        mStyleMain.mTextIdleButton = text;
        mIdleButton.setText(text);
    }

    public String getIdleButtonText() {
        return mStyleMain.mTextIdleButton;
    }

    public void setLoadingTextColor(int textColor) {
        mStyleMain.mLoadingTextColor = textColor;
        mLoadingText.setTextColor(textColor);
    }

    public void setIdleTextColor(int textColor) {
        mStyleMain.mIdleTextColor = textColor;
        mIdleText.setTextColor(textColor);
    }

    public void setLoadingTextSize(int unit, float textSize) {
        // The size is kept in pixels whatever the unit, which is why setupView reapplies stored
        // sizes as COMPLEX_UNIT_PX; e.g. 20sp at 2px per sp stores 40.
        mStyleMain.mLoadingTextSize = TypedValue.applyDimension(unit, textSize, getResources().getDisplayMetrics());
        mLoadingText.setTextSize(unit, textSize);
    }

    public void setIdleTextSize(int unit, float textSize) {
        mStyleMain.mIdleTextSize = TypedValue.applyDimension(unit, textSize, getResources().getDisplayMetrics());
        mIdleText.setTextSize(unit, textSize);
    }

    /**
     * Without a unit, TextView treats the size as SP. The style keeps every size in pixels, as
     * read from XML, so setupView reapplies it unchanged.
     */
    public void setLoadingTextSize(float textSize) {
        mStyleMain.mLoadingTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        mLoadingText.setTextSize(textSize);
    }

    public void setIdleTextSize(float textSize) {
        mStyleMain.mIdleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        mIdleText.setTextSize(textSize);
    }

    /**
     * Visibility switches are not written into the style, so switchStyle restores the style's own
     * flags. GONE also frees the space the text took.
     */
    public void showLoadingText(boolean show) {
        if (!show) {
            mLoadingText.setVisibility(View.GONE);
        } else {
            mLoadingText.setVisibility(View.VISIBLE);
        }
    }

    public void showIdleText(boolean show) {
        if (!show) {
            mIdleText.setVisibility(View.GONE);
        } else {
            mIdleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Not stored; setupView applies the style's mIdleIconResId again.
     */
    public void setIdleIconRes(int resId) {
        mIdleIcon.setImageResource(resId);
    }

    public void setIdleIconRes(int resId, int marginBottom) {
        mIdleIcon.setImageResource(resId);
        // The cast holds because initView added the icon with LinearLayout.LayoutParams. The
        // margin is in pixels.
        mStyleMain.mIdleIconMarginBottom = marginBottom;
        ((LinearLayout.LayoutParams)mIdleIcon.getLayoutParams()).setMargins(0, 0, 0, marginBottom);
    }

    public void setIdleIconMarginBottom(int marginBottom) {
        mStyleMain.mIdleIconMarginBottom = marginBottom;
        ((LinearLayout.LayoutParams)mIdleIcon.getLayoutParams()).setMargins(0, 0, 0, marginBottom);
    }

    public void showIdleIcon(boolean show) {
        if (!show) {
            mIdleIcon.setVisibility(View.GONE);
        } else {
            mIdleIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setupView calls this with the stored float margin cut to an int, e.g. 12.6px becomes 12.
     */
    public void showIdleIcon(boolean show, int marginBottom) {
        if (!show) {
            mIdleIcon.setVisibility(View.GONE);
        } else {
            mIdleIcon.setVisibility(View.VISIBLE);
        }

        mStyleMain.mIdleIconMarginBottom = marginBottom;
        ((LinearLayout.LayoutParams)mIdleIcon.getLayoutParams()).setMargins(0, 0, 0, marginBottom);
    }

    public void showIdleButton(boolean show) {
        if (!show) {
            mIdleButton.setVisibility(View.GONE);
        } else {
            mIdleButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * By default, a click puts the view back into the loading state; a subclass that overrides
     * this and still wants that behavior must call super.
     */
    public static abstract class IdleStateListener {
        public void OnIdleButtonClick(LoadingView loadingView) {
            loadingView.setLoading(true);
        }
    }

    public void setIdleStateListener(final IdleStateListener l) {
        // A null listener is ignored, so any earlier click listener stays on the button.
        if (l != null) {
            mIdleButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    l.OnIdleButtonClick(LoadingView.this);
                }
            });
        }
    }

    /**
     * onBackKeyPressed returns true when it has handled the back key; false lets onKeyPreIme hide
     * the view. The hide and show callbacks run after the visibility change.
     */
    public interface LoadingViewListener {
        void onLoadingViewHide(LoadingView me);
        void onLoadingViewShow(LoadingView me);
        boolean onBackKeyPressed(LoadingView me);
    }

    public void setLoadingViewListener(LoadingViewListener l) {
        mLoadingViewListener = l;
    }

    /**
     * Reads a button style resource and applies only the attributes it actually defines. It runs
     * from setupView after setIdleButtonText, so a text in the style replaces the stored one on
     * screen while getIdleButtonText still returns the stored value.
     */
    protected void setIdleButtonStyle(int style) {
        TypedArray array = getContext().obtainStyledAttributes(style,
                new int[] {
                        android.R.attr.textAppearance,
                        android.R.attr.textSize,
                        android.R.attr.textColor,
                        android.R.attr.gravity,
                        android.R.attr.background,
                        android.R.attr.maxWidth,
                        android.R.attr.maxHeight,
                        android.R.attr.minWidth,
                        android.R.attr.minHeight,
                        android.R.attr.text,
                });
        // The attribute array is sorted by id, as obtainStyledAttributes requires. getIndex returns
        // the position in it, so cases 0–9 match its order (0 = textAppearance … 9 = text).
        // Attributes missing from the style never appear in this loop.
        int size = array.getIndexCount();
        for (int i = 0; i < size; i++) {
            int attr = array.getIndex(i);
            switch (attr) {
                case 4:
                    int background = array.getResourceId(attr, -1);
                    // Tried first as a resource; only if that fails is the value read as a raw
                    // color. A resource of -1 or a transparent color counts as unset.
                    int backgroundColor = background != -1 ? Color.TRANSPARENT : array.getColor(attr, Color.TRANSPARENT);
                    if (background != -1) {
                        mIdleButton.setBackgroundResource(background);
                    } else if (backgroundColor != Color.TRANSPARENT) {
                        mIdleButton.setBackgroundColor(backgroundColor);
                    }
                    break;
                case 7:
                    // Dimensions arrive as float pixels and are cut to int.
                    float minWidth = array.getDimension(attr, -1);
                    if (minWidth != -1) {
                        mIdleButton.setMinWidth((int) minWidth);
                    }
                    break;
                case 8:
                    float minHeight = array.getDimension(attr, -1);
                    if (minHeight != -1) {
                        mIdleButton.setMinHeight((int) minHeight);
                    }
                    break;
                case 5:
                    float maxWidth = array.getDimension(attr, -1);
                    if (maxWidth != -1) {
                        mIdleButton.setMaxWidth((int) maxWidth);
                    }
                    break;
                case 6:
                    float maxHeight = array.getDimension(attr, -1);
                    if (maxHeight != -1) {
                        mIdleButton.setMaxHeight((int) maxHeight);
                    }
                    break;
                case 3:
                    // The default is never used, because only defined attributes reach this loop.
                    int gravity = array.getInt(attr, Gravity.CENTER);
                    mIdleButton.setGravity(gravity);
                    break;
                case 9:
                    String text = array.getString(attr);
                    if (text != null) {
                        mIdleButton.setText(text);
                    }
                    break;
                case 0:
                    int textAppearance = array.getResourceId(attr, -1);
                    if (textAppearance != -1) {
                        mIdleButton.setTextAppearance(getContext(), textAppearance);
                    }
                    break;
                case 2:
                    // A color resource is resolved through getResources().getColor and a literal
                    // is read directly; as for the background, transparent counts as unset.
                    int textColorResId = array.getResourceId(attr, -1);
                    int textColor =  textColorResId != -1 ? Color.TRANSPARENT : array.getColor(attr, Color.TRANSPARENT);
                    if (textColorResId != -1) {
                        mIdleButton.setTextColor(getResources().getColor(textColorResId));
                    } else if (textColor != Color.TRANSPARENT) {
                        mIdleButton.setTextColor(textColor);
                    }
                    break;
                case 1:
                    float textSize = array.getDimension(attr, -1);
                    if (textSize != -1) {
                        // getDimension has already converted the size to pixels, so it is set with
                        // COMPLEX_UNIT_PX.
                        mIdleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    }
                    break;
            }
        }
        array.recycle();
    }

    /**
     * Unlike the button style, these values are applied whether or not the style defines them.
     */
    protected void setProgressBarStyle(int style) {
        TypedArray array = getContext().obtainStyledAttributes(style,
                new int[]{
                        android.R.attr.background,
                        android.R.attr.maxWidth,
                        android.R.attr.maxHeight,
                        android.R.attr.indeterminateOnly,
                        android.R.attr.indeterminateDrawable,
                        android.R.attr.indeterminateDuration,
                        android.R.attr.indeterminateBehavior,
                        android.R.attr.minWidth,
                        android.R.attr.minHeight,
                });

        // Read by position in the attribute array above, which is sorted by id as
        // obtainStyledAttributes requires. Only background, the minimum sizes, indeterminateOnly
        // and the indeterminate drawable are applied.
        int background = array.getResourceId(0, -1);
        int backgroundColor = background != -1 ? Color.TRANSPARENT : array.getColor(0, Color.TRANSPARENT);
        // The default is 0, so a style without minimum sizes resets both minimums to 0.
        float minWidth = array.getDimension(7, 0);
        float minHeight = array.getDimension(8, 0);
        // The default is true, so a style without indeterminateOnly still switches the bar to
        // indeterminate.
        boolean indeterminateOnly = array.getBoolean(3, true);
        // Null when the style does not define one; the current drawable is then kept.
        Drawable indeterminateDrawable = array.getDrawable(4);
        
        if (background > -1) {
            mProgressBar.setBackgroundResource(background);
        }
        else if (backgroundColor != Color.TRANSPARENT) {
            mProgressBar.setBackgroundColor(backgroundColor);
        }
        
        mProgressBar.setMinimumWidth((int) minWidth);
        mProgressBar.setMinimumHeight((int) minHeight);
        mProgressBar.setIndeterminate(indeterminateOnly);
        if (indeterminateDrawable != null) {
            mProgressBar.setIndeterminateDrawable(indeterminateDrawable);
        }

        array.recycle();
    }

    public boolean isLoading() {
        return mStyleMain.mLoading;
    }

    /**
     * Switches which wrapper is shown and records the mode in the style. The outer view's own
     * visibility is left to show() and hide().
     */
    public void setLoading(boolean isLoading) {
        mStyleMain.mLoading = isLoading;
        if (isLoading) {
            mIdleWrapper.setVisibility(View.GONE);
            mLoadingWrapper.setVisibility(View.VISIBLE);
            // Focus is taken again so the back key reaches onKeyPreIme while loading.
            requestFocus();
        } else {
            mIdleWrapper.setVisibility(View.VISIBLE);
            mLoadingWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * switchStyle runs first because its setupView applies the new style's own mLoading;
     * setLoading then overrides that with the requested mode and stores it in the new style.
     */
    public void setLoading(boolean isLoading, int styleId) {
        switchStyle(styleId);
        setLoading(isLoading);
    }

    /**
     * The listener is told after the view is gone, and it is told on every call, even if the view
     * was already hidden.
     */
    public void hide() {
        setVisibility(GONE);
        if (mLoadingViewListener != null) {
            mLoadingViewListener.onLoadingViewHide(this);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        // Taking focus lets onKeyPreIme see the back key once the view is shown.
        requestFocus();
        if (mLoadingViewListener != null) {
            mLoadingViewListener.onLoadingViewShow(this);
        }
    }

    /**
     * @deprecated Use instead {@link #setIdleStateListener} to listen to button click.
     * @return returns button instance
     */
    @Deprecated
    public Button getIdleButton() {
        return mIdleButton;
    }

    /**
     * Only VISIBLE counts: INVISIBLE and GONE both read as false, and the parents' visibility is
     * not considered.
     */
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Scales the current background drawable's alpha in overlay mode, e.g. 0.8 gives (int)(255 *
     * 0.8) = 204, and restores 255 otherwise. With no background there is nothing to change.
     */
    private void setBackgroundOverlay() {
        Drawable background = getBackground();
        if (background != null) {
            if (mStyleMain.mOverlayMode) {
                background.setAlpha((int) (255 * mStyleMain.mOverlayAlpha));
            } else {
                background.setAlpha(255);
            }
        }
    }

    public void setOverlayMode(boolean overlay) {
        mStyleMain.mOverlayMode = overlay;
        setBackgroundOverlay();
    }

    /**
     * Check if the view is supposed to be an overlay of the content or not
     * @return true if the loading view is an overlay false if not
     */
    public boolean isOverlayMode() {
        return mStyleMain.mOverlayMode;
    }

    /**
     * Set the alpha of the background when in overlay mode.
     * @param alpha the alpha to set between (0 transparent, 1 opaque)
     */
    public void setOverlayAlpha(float alpha) {
        mStyleMain.mOverlayAlpha = alpha;
        setBackgroundOverlay();
    }

    /**
     * Each background setter re-runs setBackgroundOverlay because the new drawable starts with its
     * own alpha.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        setBackgroundOverlay();
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        setBackgroundOverlay();
    }

    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        setBackgroundOverlay();
    }

    /**
     * A counter shared by all instances; it starts at 1, the first id handed out.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Generate a value suitable for use in {@link #setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    public static int generateId() {
        int result;
        int newValue;
        // compareAndSet retries when another thread moved the counter between get and set, so each
        // caller gets a distinct value until the range wraps. The value before the increment is
        // returned, so 0x00FFFFFF is handed out once and the counter then goes back to 1.
        do {
            result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
        } while (!sNextGeneratedId.compareAndSet(result, newValue));
        return result;
    }

    /**
     * Attaches a new loading view to the activity and return a reference to the new view
     *
     * @param activity Activity to attach the loading view to
     * @param actionbarOverlay if the activity has actionbar overlay enabled
     * @return a reference to the new loading view
     */
    public static LoadingView attachToActivity(Activity activity, boolean actionbarOverlay) {
        // Picks the view to cover. With an action bar overlay it is the decor view's first child;
        // otherwise it is android.R.id.content, or the middle FrameLayout of a support action bar
        // layout when one is found. Either search falls back to android.R.id.content.
        View content = null;
        if (actionbarOverlay) {
            content = activity.getWindow().getDecorView();
            if (content instanceof ViewGroup) {
                content = retrieveContent((ViewGroup) content);
            }
            if (content == null) {
                content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            }
        } else {
            content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (content instanceof ViewGroup) {
                content = retrieveActionBarCompatContent((ViewGroup) content);
            }
            if (content == null) {
                content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            }
        }

        if (content == null) {
            throw new NullPointerException("Null Content found");
        }

        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        Context context = content.getContext();
        ViewGroup parent = (ViewGroup) content.getParent();
        LoadingView loadingView = new LoadingView(context);
        // A RelativeLayout or FrameLayout content takes the loading view as its last, full-size
        // child, drawn above the others.
        if (content instanceof RelativeLayout || content instanceof FrameLayout) {
            ViewGroup.LayoutParams lp;
            if (content instanceof RelativeLayout) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
            } else {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
            }
            ((ViewGroup) content).addView(loadingView, lp);
        } else if (parent instanceof RelativeLayout || parent instanceof FrameLayout) {
            // Otherwise, a RelativeLayout or FrameLayout parent gets the view as a sibling with
            // the content's width and height, added last so it is drawn above.
            parent.addView(loadingView, new LinearLayout.LayoutParams(contentParams));
        } else {
            // For any other parent, the content moves into a new RelativeLayout together with the
            // view, and that wrapper takes the content's original params in the parent. The
            // wrapper is appended at the end of the parent, not at the content's old index.
            parent.removeView(content);
            RelativeLayout parentLayout = new RelativeLayout(context);
            parentLayout.addView(content, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            parentLayout.addView(loadingView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            parent.addView(parentLayout, contentParams);
        }

        return loadingView;
    }

    /**
     * Attaches a new loading view to the activity and return a reference to the new view
     *
     * @param activity Activity to attach the loading view to
     * @return a reference to the new loading view
     */
    public static LoadingView attachToActivity(Activity activity) {
        return attachToActivity(activity, false);
    }

    /**
     * Attaches a new LoadingView to the content and return a reference to the new view
     *
     * @param content View to attach the Loading view to
     * @return a reference to the new LoadingView
     */
    public static LoadingView attachToView(View content) {
        // Wraps the content and a new LoadingView in a RelativeLayout placed at the content's old
        // index with its old params, so siblings keep their order. Both children get the content's
        // width and the computed height.
        Context context = content.getContext();
        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        ViewGroup parent = (ViewGroup) content.getParent();
        int index = parent.indexOfChild(content);

        // Fixed sizes are kept (weighted views fill the wrapper); a wrapped height is measured
        int targetHeight = contentParams.height;
        // && binds tighter than ||, so this branch runs when either the height or the width is a
        // fixed size. E.g. width 0 with weight 1 and a WRAP_CONTENT height enters here and, being
        // weighted, gets MATCH_PARENT; a fixed width with a WRAP_CONTENT height and no weight
        // keeps WRAP_CONTENT without measuring.
        if (contentParams.height != ViewGroup.LayoutParams.MATCH_PARENT
                && contentParams.height != ViewGroup.LayoutParams.WRAP_CONTENT
                || contentParams.width != ViewGroup.LayoutParams.MATCH_PARENT
                && contentParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (contentParams instanceof LinearLayout.LayoutParams
                    && ((LinearLayout.LayoutParams) contentParams).weight > 0) {
                targetHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else if (contentParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Both sizes are WRAP/MATCH and the height wraps; a MATCH_PARENT height is kept, so the
            // content fills the wrapper. The content is measured unbounded, and the measured
            // height becomes the height used inside the wrapper. A result of 0 (for example,
            // nothing laid out yet) falls back to the original height constant.
            content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            targetHeight = content.getMeasuredHeight();
            if (targetHeight == 0) {
                targetHeight = contentParams.height;
            }
        }

        parent.removeView(content);
        RelativeLayout parentLayout = new RelativeLayout(context);
        LoadingView loadingView = new LoadingView(context);
        parentLayout.addView(content, new RelativeLayout.LayoutParams(
                contentParams.width, targetHeight));
        parentLayout.addView(loadingView, new RelativeLayout.LayoutParams(
                contentParams.width, targetHeight));
        parent.addView(parentLayout,index,contentParams);

        return loadingView;

    }

    /**
     * Wraps the content in a relative layout and adds LoadingView to the layout
     * and returns the RelativeLayout that wraps the content
     *
     * @param content View to attach the Loading view to
     * @return RelativeLayout that is added instead where the content was added
     */
    public static RelativeLayout attachToLoneView(View content) {
        // Works with or without a parent; with none, the wrapper is only returned and the caller
        // must place it. The LoadingView is the wrapper's second child, at index 1, drawn over the
        // content, and both children fill the wrapper.
        Context context = content.getContext();
        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        ViewGroup parent = (ViewGroup) content.getParent();

        if (parent != null) {
            parent.removeView(content);
        }
        RelativeLayout parentLayout = new RelativeLayout(context);
        LoadingView loadingView = new LoadingView(context);
        parentLayout.addView(content, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        parentLayout.addView(loadingView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        if (parent != null) {
            // Added at the end of the parent with the content's old params, not at its old index.
            parent.addView(parentLayout, contentParams);
        }

        return parentLayout;

    }

    /**
     * Matches a LinearLayout of exactly three children whose first and third are exactly the
     * support ActionBarContainer class (subclasses do not match) and whose middle child is a
     * FrameLayout, and returns that middle child. If the class cannot be loaded, the error is
     * printed and null is returned, which attachToActivity replaces with android.R.id.content.
     */
    private static View retrieveActionBarCompatContent(ViewGroup content) {
        View container = null;
        View child = content.getChildAt(0);
        if (child != null && child instanceof LinearLayout
                && (((LinearLayout) child).getChildCount() == 3)) {
            try {
                Class<?> clazz = Class.forName("android.support.v7.internal.widget.ActionBarContainer");
                LinearLayout layout = (LinearLayout) child;
                if (layout.getChildAt(0).getClass() == clazz && layout.getChildAt(1) instanceof FrameLayout
                        && layout.getChildAt(2).getClass() == clazz) {
                    container = layout.getChildAt(1);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return container;
    }

    /**
     * Returns the first child only if it is a ViewGroup, and null otherwise, including when there
     * is no child.
     */
    private static View retrieveContent(ViewGroup content) {
        View container = null;
        View child = content.getChildAt(0);
        if (child != null && child instanceof ViewGroup) {
            container = child;
        }

        return container;
    }

    /**
     * Fallbacks for attributes that are not set. DEFAULT_TEXT_SIZE is in sp, since setupView
     * applies it with COMPLEX_UNIT_SP, and DEFAULT_TEXT_COLOR also reaches the idle text through
     * the loading text color.
     */
    private static final int DEFAULT_IDLE_ICON = 0;
    private static final String DEFAULT_LOADING_TEXT = "Loading...";
    private static final String DEFAULT_IDLE_TEXT = "No Connection";
    private static final String DEFAULT_IDLE_BUTTON_TEXT = "Retry";
    private static final float DEFAULT_TEXT_SIZE = 18f;
    private static final int DEFAULT_TEXT_COLOR = Color.GRAY;
}
