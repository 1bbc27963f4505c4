package ir.quavilin.rtlizer.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.quavilin.rtlizer.RtlListener;
import ir.quavilin.rtlizer.RtlResources;
import ir.quavilin.rtlizer.RtlUtils;
import ir.quavilin.rtlizer.Rtlizable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps Android {@link android.support.v7.widget.Toolbar} widget offering RTL support.
 * <p/>
 * Title, indicator, logo and menu container are looked up from the inflated layout by id.
 * Clicks passed to {@link #onClick(android.view.View)} are redirected to the registered
 * {@link ir.quavilin.rtlizer.toolbar.RtlToolbar.ViewClickHandler}s.
 * <p/>
 * The padStart and padEnd attributes of the RtlToolbar styleable give paddings from start
 * and end of the view, applied according to the current RTL status.
 */
public class RtlToolbar extends Toolbar implements View.OnClickListener, Rtlizable {

    /**
     * Lazily created list of menu items.
     */
    private ArrayList<Object> menuItems;
    /**
     * A {@link android.view.ViewGroup} caching container for added menu item views.
     */
    private ViewGroup menuGroup;
    /**
     * A callback and listener that informs this view to which RTL status it should be set.
     */
    private RtlListener rtlizerListener;
    /**
     * Flag {@code true} when back icon is shown else {@code false} when menu icon is shown.
     */
    private boolean backIndicatorShown;
    /**
     * Handlers that clicks on this toolbar are redirected to.
     */
    private List<ViewClickHandler> clickListeners;
    /**
     * A {@link android.widget.TextView} holds title of Toolbar. Cached here for more performance and less
     * sequential find calls.
     */
    private TextView titleView;
    /**
     * A {@link android.widget.ImageView} holds indicator of Toolbar. Cached here for more performance and less
     * sequential find calls.
     */
    private ImageView indicatorView;
    /**
     * A title set before the children are inflated, as the base constructor does with a title the
     * layout declares. {@link #onFinishInflate()} shows it.
     */
    private CharSequence pendingTitle;

    /**
     * Default view initializer similar to {@link android.support.v7.widget.Toolbar}(<code>this</code>,
     * context, null).
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public RtlToolbar(Context context) {
        super(context);
        initialize(context, null, 0, 0);
    }

    /**
     * Initializes an {@link ir.quavilin.rtlizer.toolbar.RtlToolbar} object for inflation from XML.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public RtlToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0, 0);
    }

    /**
     * Initializes an {@link ir.quavilin.rtlizer.toolbar.RtlToolbar} object for inflation from XML.
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a
     *                 reference to a style resource that supplies default values for the view.
     */
    public RtlToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs, defStyle, 0);
    }

    /**
     * Reads the start and end paddings from the style and applies them according to the RTL status.
     */
    public void initialize(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // Inside the IDE's layout editor, switch the RTL utilities into edit mode.
        if (isInEditMode()) {
            RtlUtils.editMode = true;
        }

        // Attributes come from the RtlToolbar styleable; the two style arguments let a theme
        // attribute or a style resource supply defaults when the XML tag leaves them out.
        TypedArray array = context.obtainStyledAttributes(attrs, RtlResources.RtlStyleable.RtlToolbar, defStyleAttr, defStyleRes);
        // getDimension returns pixels as a float, and the cast drops the fraction, so 12.7px
        // becomes 12. A missing attribute gives 0.
        int padStart = (int) array.getDimension(RtlResources.RtlStyleable.RtlToolbar_padStart, 0);
        int padEnd = (int) array.getDimension(RtlResources.RtlStyleable.RtlToolbar_padEnd, 0);

        // Padding is set once here from the RTL status at construction time. A later change of
        // status does not re-apply it.
        RtlUtils.applyPadding(this, isRtl(), padStart, padEnd);

        // The TypedArray must be recycled once both values are read, and must not be used after
        // this line.
        array.recycle();

        // This runs in every constructor, so onClick never sees a null handler list.
        clickListeners = new ArrayList<>();
    }

    /**
     * Sets the listener that decides the RTL status of this view.
     *
     * @param listener The listener to ask, or {@code null} to use the global status.
     */
    public void setRtlizerListener(RtlListener listener) {
        rtlizerListener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTitle(CharSequence title) {
        TextView tvTitle = getTvTitle();
        if (tvTitle == null) {
            pendingTitle = title;
        } else {
            tvTitle.setText(title);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (pendingTitle != null) {
            setTitle(pendingTitle);
        }
    }

    /**
     * Returns a {@link android.widget.TextView} that holds Toolbar title.
     *
     * @return Referenced textView from in-lying xml layout.
     */
    public TextView getTvTitle() {
        // The title view is looked up once and kept. If the layout has no view with this id, it
        // stays null and the lookup repeats on every call.
        if (titleView == null) {
            titleView = (TextView) findViewById(RtlResources.RtlIds.tv_title);
        }
        return titleView;
    }

    /**
     * Returns a {@link android.widget.ImageView} containing Toolbar indicator.
     *
     * @return indicatorView A <code>view</code> referenced from in-lying layout.
     */
    public ImageView getIvIndicator() {
        if (indicatorView == null) {
            indicatorView = (ImageView) findViewById(RtlResources.RtlIds.iv_indicator);
        }
        return indicatorView;
    }

    /**
     * Returns the action bar container view.
     *
     * @return The view referenced from in-lying layout.
     */
    public View getViewActionBar() {
        return findViewById(RtlResources.RtlIds.rl_actionBar);
    }

    /**
     * Returns the view that is used as shadow for ActionBar.
     *
     * @return The referenced shadow view.
     */
    public View getViewShadow() {
        // The shadow lives beside this toolbar's parent, two levels up the hierarchy. This fails
        // if the toolbar is not nested at least that deep.
        return ((ViewGroup) getParent().getParent()).findViewById(RtlResources.RtlIds.iv_actionBarShadow);
    }

    /**
     * Returns a linearLayout holding menu items.
     *
     * @return A {@link android.view.ViewGroup} holding menu items.
     */
    public ViewGroup getMenuGroup() {
        if (menuGroup == null) {
            menuGroup = (ViewGroup) findViewById(RtlResources.RtlIds.ll_optionsMenu);
        }
        return menuGroup;
    }

    /**
     * Returns a list of menu items.
     *
     * @return the lazily created list of menu items.
     */
    public ArrayList<Object> getMenuItems() {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        return menuItems;
    }

    /**
     * Sets indicator icon either back icon or menu icon. The back icon follows the current RTL status.
     *
     * @param isBack {@code true} when back icon should be shown <code>false</code> else.
     */
    public void setBackIndicator(boolean isBack) {
        ImageView iBackIndicator = getIvIndicator();
        if (isBack) {
            backIndicatorShown = true;
            // The arrow is picked from the RTL status at the moment of the call. In RTL it points
            // right, otherwise left.
            if (isRtl()) {
                iBackIndicator.setImageResource(RtlResources.RtlDrawables.iv_back_right);
            } else {
                iBackIndicator.setImageResource(RtlResources.RtlDrawables.iv_back_left);
            }
        } else {
            backIndicatorShown = false;
            iBackIndicator.setImageResource(RtlResources.RtlDrawables.ic_menu_white_24dp);
        }
    }

    /**
     * Sets the indicator for Toolbar.
     *
     * @param srcResId The resource of desired res of Toolbar indicator.
     */
    public void setIndicator(int srcResId) {
        getIvIndicator().setImageResource(srcResId);
    }

    /**
     * Returns whether indicator is shown as back or not.
     *
     * @return {@code true} if back is shown <code>false</code> else.
     */
    public boolean isBackIndicatorShown() {
        return backIndicatorShown;
    }

    /**
     * Sets if actionBar shadow is visible or not.
     *
     * @param isShadowVisible Whether to make the action bar shadow visible or hide it.
     */
    public void setActionBarShadowVisible(boolean isShadowVisible) {
        // GONE is used rather than INVISIBLE, so a hidden shadow also gives up its layout space.
        if (isShadowVisible) {
            getViewShadow().setVisibility(View.VISIBLE);
        } else {
            getViewShadow().setVisibility(View.GONE);
        }
    }


    /**
     * Registers a handler that clicks passed to {@link #onClick(android.view.View)} are redirected to.
     *
     * @param handler The handler, asked after those registered before it.
     */
    public void addClickHandler(ViewClickHandler handler) {
        clickListeners.add(handler);
    }

    /**
     * Passes the click to the registered handlers until one of them handles it.
     *
     * @param v The view that has been clicked
     */
    @Override
    public void onClick(View v) {
        // Find the appropriate handler and let it handle the click!
        for (ViewClickHandler handler : clickListeners) {
            if (handler.handleClick(v, v.getId())) {
                break;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRtl() {
        // A listener set through setRtlizerListener takes precedence. With no listener, the global
        // status from RtlUtils decides.
        return rtlizerListener == null ? RtlUtils.isRtl() : rtlizerListener.isRtl();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        // This overrides the Toolbar navigation button: the listener is attached to the custom
        // indicator image instead.
        getIvIndicator().setOnClickListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLogo(Drawable drawable) {
        ((ImageView) findViewById(RtlResources.RtlIds.iv_logo)).setImageDrawable(drawable);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLogo(int resId) {
        ((ImageView) findViewById(RtlResources.RtlIds.iv_logo)).setImageResource(resId);
    }

    @Override
    public void setLogoDescription(int logoDescRes) {
        ((ImageView) findViewById(RtlResources.RtlIds.iv_logo)).setContentDescription(getResources().getString(logoDescRes));
    }

    @Override
    public void setLogoDescription(CharSequence logoDesc) {
        ((ImageView) findViewById(RtlResources.RtlIds.iv_logo)).setContentDescription(logoDesc);
    }

    /**
     * Defines a set of handlers responsible for clicks redirected by this toolbar.
     */
    public interface ViewClickHandler {
        /**
         * Handles the click on a view with designated id.
         *
         * @param parent The view that has been clicked.
         * @param id     The id of the clicked view.
         * @return {@code true} if handled.
         */
        public boolean handleClick(View parent, int id);
    }
}
