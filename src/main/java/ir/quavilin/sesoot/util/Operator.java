/*
 * Maps mobile numbers and SIM data to one of three carriers, each holding a display name and a
 * logo resource. getOperator works on the leading digits of a normalized number, and
 * getSimcardOperator works on subscriber id and SIM serial prefixes. getType turns a carrier plus
 * the amazing flag into a ServiceType.
 */
package ir.quavilin.sesoot.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import ir.quavilin.sesoot.BaseApplication;
import ir.quavilin.sesoot.model.ServiceType;
import ir.quavilin.sesoot.res.AppResources.DrawableRes;
import ir.quavilin.sesoot.res.AppResources.StringRes;

public enum  Operator {
    MCI(StringRes.provider_name_hamrahaval,DrawableRes.ic_mci),
    MTN(StringRes.provider_name_irancell, DrawableRes.ic_mtn),
    RIGHTEL(StringRes.provider_name_rightel,DrawableRes.ic_rightel);

    private String operatorName;
    private int logo;

    private Operator(int operatorNameId, int logo) {
        // The name is resolved once, when the enum class is first initialized, so
        // BaseApplication.getAppContext() must already return a context at that point.
        this.operatorName = BaseApplication.getAppContext().getString(operatorNameId);
        this.logo = logo;
    }

    public static Operator getOperator(String cellPhoneNumber) {
        if(cellPhoneNumber==null) return null;
        // Prefixes are tested in order. "09121234567" matches "091" and gives MCI, "0935…" gives
        // MTN, and a number still starting with "+98" matches nothing and gives null.
        if (cellPhoneNumber.startsWith("091") || cellPhoneNumber.startsWith("0990")) return MCI;
        if (cellPhoneNumber.startsWith("090") || cellPhoneNumber.startsWith("093")) return MTN;
        if (cellPhoneNumber.startsWith("092"))  return RIGHTEL;
        return null;
    }

    public Operator getSimcardOperator(Context ctx){
        // The result does not depend on which constant this is called on. The subscriber id prefix
        // is tried first, and the SIM serial is checked only when the subscriber id gives no
        // match.
        TelephonyManager manager = (TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // for phones with sim card.
        if(manager!=null){
            String simId = manager.getSimSerialNumber();
            String subscriberId = manager.getSubscriberId();
            if(subscriberId!=null){
                if (subscriberId.startsWith("43243")) {// mtn
                    return MTN;
                } else if (subscriberId.startsWith("43211")) {// mci
                    return MCI;
                } else if (subscriberId.startsWith("43220")) {// rightel
                    return RIGHTEL;
                }
            }
            if(simId!=null){
                if(simId.startsWith("899843")){
                    return MTN;
                }else if(simId.startsWith("899811")){
                    return MCI;
                }else if(simId.startsWith("899820")) return RIGHTEL;
            }
        }

        // This is reached when the TelephonyManager is null or neither id has a listed prefix, so
        // callers get a RuntimeException rather than null.
        throw new RuntimeException("No such type " + this);
    }

    public ServiceType getType(boolean amazing) {
        // Only MTN and RIGHTEL read the amazing flag. MCI always maps to CHARGE_MCI.
        switch (this) {
            case MCI:
                return ServiceType.CHARGE_MCI;
            case MTN:
                return (amazing ? ServiceType.CHARGE_MTN_AMAZING : ServiceType.CHARGE_MTN_NORMAL);
            case RIGHTEL:
                return (amazing ? ServiceType.CHARGE_RIGHTEl_AMAZING : ServiceType.CHARGE_RIGHTEl_NORMAL);
        }
        throw new RuntimeException("No such type " + this);
    }

    public String getOperatorName() {
        return operatorName;
    }

    public int getLogo() {
        return logo;
    }
}
