/*
 * Maps each navigation entry to a numeric position, a prebuilt fragment and a title taken from
 * StringRes. Callers look entries up by position through getTarget, which scans the constants, so
 * positions matter rather than ordinals.
 */
package ir.quavilin.sesoot.model;

import ir.quavilin.sesoot.fragment.BaseFragment;
import ir.quavilin.sesoot.fragment.bill.BillMenuFragment;
import ir.quavilin.sesoot.fragment.bills.MunicipalFragment;
import ir.quavilin.sesoot.fragment.charge.ChargeFragment;
import ir.quavilin.sesoot.fragment.drawer.AboutFragment;
import ir.quavilin.sesoot.fragment.drawer.CardManagementFragment;
import ir.quavilin.sesoot.fragment.drawer.NewsFragment;
import ir.quavilin.sesoot.fragment.drawer.ProfileFragment;
import ir.quavilin.sesoot.fragment.drawer.SocialNetworksFragment;
import ir.quavilin.sesoot.fragment.drawer.TransactionsFragment;
import ir.quavilin.sesoot.fragment.ipay.IPayFragment;
import ir.quavilin.sesoot.fragment.packages.PackageListFragment;
import ir.quavilin.sesoot.fragment.payment2.TicketFragment;
import ir.quavilin.sesoot.res.AppResources.StringRes;

/**
 * The constructor arguments are evaluated when the enum class initializes, so each newInstance
 * call runs once and that single fragment stays attached to its constant for the life of the
 * process.
 */
public enum MenuItem2 {
    FINE_FRAGMENT(0, TicketFragment.newInstance(), StringRes.ticket),
    CHARGE_FRAGMENT(1, ChargeFragment.newInstance(), StringRes.charge),
    PACKAGE_FRAGMENT(2, PackageListFragment.newInstance(), StringRes.internet),
    billFragment(3, BillMenuFragment.newInstance(), StringRes.bill),
    MUNICIPAL_FRAGMENT(4, MunicipalFragment.newInstance(), StringRes.municipal),
    IPA_FRAGMENT(5, IPayFragment.newInstance(), StringRes.ipay),

    /**
     * Positions jump from 5 to 10, which separates the first six entries from the second six;
     * nothing is defined at 6 through 9.
     */
    PROFILE(10, ProfileFragment.newInstance(), StringRes.profile),
    TRANSACTIONS(11, TransactionsFragment.newInstance(), StringRes.transactions),
    CARD_MANAGEMENT(12, CardManagementFragment.newInstance(), StringRes.management),
    NEWS(13, NewsFragment.newInstance(), StringRes.newest),
    SOCIALNETWORKS(14, SocialNetworksFragment.newInstance(), StringRes.socials),
    ABOUT_US(15, AboutFragment.newInstance(), StringRes.about),
    ;


    /**
     * position is the key that getTarget matches; the three fields are public, so callers read
     * them directly.
     */
    public int position;
    public BaseFragment fragment;
    public int title;

    private MenuItem2(int position, BaseFragment fragment, int title) {
        this.position = position;
        this.fragment = fragment;
        this.title = title;
    }

    /**
     * Linear search over all twelve constants; an unlisted position such as 7 throws
     * RuntimeException instead of returning null.
     */
    public static MenuItem2 getTarget(int position) {
        for (MenuItem2 target : values()) {
            if (target.position == position)
                return target;
        }
        throw new RuntimeException("no such target at position: " + position);
    }
}
