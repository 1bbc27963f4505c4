/*
 * Defines the app's API endpoints, each pairing a URL under HOST plus /web/v2/ with the Gson type
 * its reply is parsed into. Every endpoint is a static final built once when the class loads, so
 * HOST and the api.port properties are read at that moment and later changes have no effect. Each
 * reply type wraps its payload in TokenResponse and is built through TypeToken, so the generic
 * arguments survive erasure.
 */
package ir.quavilin.sesoot.request2;

import com.google.gson.reflect.TypeToken;

import ir.quavilin.sesoot.g.response.BaseResponse;
import ir.quavilin.sesoot.g.response.CardsResponse;
import ir.quavilin.sesoot.g.response.OperatorData;
import ir.quavilin.sesoot.g.response.PublicKeyResponse;
import ir.quavilin.sesoot.g.response.TermBill;
import ir.quavilin.sesoot.g.response.VehicleResponse;
import ir.quavilin.sesoot.model.NewsItem;
import ir.quavilin.sesoot.model.PullWrapper;
import ir.quavilin.sesoot.model.TokenResponse;
import ir.quavilin.sesoot.model.User;
import ir.quavilin.webservice.ApiEndpoint;

import java.lang.reflect.Type;
import java.util.List;

public class ApiEndpoints {

    /**
     * scheme://host[:port] of the API, set by the system property api.host; each charge port can
     * be moved with api.port.<port>.
     */
    private static final String HOST = System.getProperty("api.host", "https://api.mobile-payments.example");

    // Gson response types for each endpoint
    private static class ResponseTypes {
        /**
         * Anonymous TypeToken subclasses capture the full generic type, for example
         * TokenResponse<List<NewsItem>>, which a plain Class object cannot express.
         */
        private static Type registerType = new TypeToken<TokenResponse<Boolean>>() {}.getType();
        private static Type confirmType = new TypeToken<TokenResponse<PublicKeyResponse>>() {}.getType();
        private static Type chargeType = new TypeToken<TokenResponse<BaseResponse>>() {}.getType();
        private static Type billType = new TypeToken<TokenResponse<BaseResponse>>() {}.getType();
        private static Type mobileBillType = new TypeToken<TokenResponse<TermBill>>() {}.getType();
        private static Type payType = new TypeToken<TokenResponse<BaseResponse>>() {}.getType();
        private static Type tariffType = new TypeToken<TokenResponse<OperatorData>>() {}.getType();
        private static Type newsType = new TypeToken<TokenResponse<List<NewsItem>>>() {}.getType();
        private static Type ipayType = new TypeToken<TokenResponse<BaseResponse>>() {}.getType();
        private static Type checkType = new TypeToken<TokenResponse<PullWrapper>>() {}.getType();
        private static Type profileType = new TypeToken<TokenResponse<Boolean>>() {}.getType();
        private static Type trafficInquiryType = new TypeToken<TokenResponse<BaseResponse>>() {}.getType();
        private static Type trafficProfileType = new TypeToken<TokenResponse<VehicleResponse>>() {}.getType();
        private static Type trafficType = new TypeToken<TokenResponse<BaseResponse>>() {}.getType();
        private static Type headlineType = new TypeToken<TokenResponse<List<String>>>() {}.getType();
        private static Type cardListType = new TypeToken<TokenResponse<CardsResponse>>() {}.getType();
        private static Type profileInfoType = new TypeToken<TokenResponse<User>>() {}.getType();
    }


    /**
     * These fields must stay below HOST: static initializers run in textual order, so an endpoint
     * declared above it would read HOST as null and get a URL starting with null/web/v2/. Reading
     * a ResponseTypes field here first loads that nested class.
     */
    public static final ApiEndpoint register = createEndpoint("register", ResponseTypes.registerType);
    public static final ApiEndpoint confirm = createEndpoint("confirm", ResponseTypes.confirmType);
    public static final ApiEndpoint charge1212 = createEndpoint("charge", 1212, ResponseTypes.chargeType);
    public static final ApiEndpoint charge2323 = createEndpoint("charge", 2323, ResponseTypes.chargeType);
    public static final ApiEndpoint charge3434 = createEndpoint("charge", 3434, ResponseTypes.chargeType);
    public static final ApiEndpoint bill = createEndpoint("bill", ResponseTypes.billType);
    public static final ApiEndpoint mobileBill = createEndpoint("mobilebill", ResponseTypes.mobileBillType);
    public static final ApiEndpoint pay = createEndpoint("pay", ResponseTypes.payType);
    public static final ApiEndpoint tariff = createEndpoint("tariff", ResponseTypes.tariffType);
    public static final ApiEndpoint news = createEndpoint("news", ResponseTypes.newsType);
    public static final ApiEndpoint ipay = createEndpoint("ipay", ResponseTypes.ipayType);
    public static final ApiEndpoint check = createEndpoint("check", ResponseTypes.checkType);
    public static final ApiEndpoint profile = createEndpoint("profile", ResponseTypes.profileType);
    public static final ApiEndpoint profileInfo = createEndpoint("profileinfo", ResponseTypes.profileInfoType);
    public static final ApiEndpoint trafficInquiry = createEndpoint("trafficinquiry", ResponseTypes.trafficInquiryType);
    public static final ApiEndpoint trafficProfile = createEndpoint("trafficprofile", ResponseTypes.trafficProfileType);
    public static final ApiEndpoint traffic = createEndpoint("traffic", ResponseTypes.trafficType);
    public static final ApiEndpoint headline = createEndpoint("headline", ResponseTypes.headlineType);
    /**
     * counter, refreshToken and removeCard reuse registerType, so each of their replies is parsed
     * as a TokenResponse holding a Boolean; TokenRefresher relies on this for refreshToken.
     */
    public static final ApiEndpoint counter = createEndpoint("counter", ResponseTypes.registerType);
    public static final ApiEndpoint refreshToken = createEndpoint("refreshtoken", ResponseTypes.registerType);

    public static final ApiEndpoint cardList = createEndpoint("cardlist", ResponseTypes.cardListType);
    public static final ApiEndpoint removeCard = createEndpoint("removecard", ResponseTypes.registerType);

    public static ApiEndpoint createEndpoint(String endpoint, Type responseType) {
        return new ApiEndpoint(HOST + "/web/v2/" + endpoint, responseType);
    }

    /**
     * Removes a trailing colon and digits from HOST, then appends the port from the
     * api.port.<port> system property, or the given port when that property is unset or not a
     * number.
     */
    public static ApiEndpoint createEndpoint(String endpoint, int port, Type responseType) {
        return new ApiEndpoint(HOST.replaceFirst(":\\d+$", "") + ":" + Integer.getInteger("api.port." + port, port)
                + "/web/v2/" + endpoint, responseType);
    }
}
