/*
 * Builds, once per process, the cloud settings the app starts with. A single TutkService is
 * created when the class loads and holds each cloud server's address, the account server's
 * redirect and request state, the realm and client id, the payment plan ids and the push identity.
 * HestiaApplication reads it to register the servers with ServerConfiguration and to give the
 * device SDK its region, and HestiaApi reads the Iris address from it. The nested holders have
 * package-private constructors and final fields, set once when TutkService is built.
 */
package com.tutk.hestia;

import com.tutk.VALI.ValiConnection;
import com.tutk.ditto.core.TkRegion;
import com.tutk.hausetopia.android.BuildConfig;
import com.tutk.hestia.configs.PaymentPlanId;

import java.security.SecureRandom;

/**
 * The build flavour's cloud settings. The server addresses are not fixed here: each comes from the
 * system property {@code cloud.url.<server>} (am, dm, ruleengine, vsaas, iris, certification, payment), else
 * from {@code cloud.url}, one base URL for every server, read once when this class loads. Unset,
 * an address is empty and the cloud calls fail with "host not setting".
 */
public final class FlavorConfig {

    public static final ValiConnection.Region CONNECT_REGION = ValiConnection.Region.REGION_ALL;

    /**
     * Created during class initialisation, so every server() lookup and the request state happen
     * on first use of FlavorConfig; properties set later are not seen.
     */
    public static final TutkService tutkService = new TutkService();

    private FlavorConfig() {
    }

    public static TutkService getTutkService() {
        return tutkService;
    }

    private static String server(String name) {
        // The per-server property wins, then the shared base. With only cloud.url set to B,
        // server("dm") is B; with cloud.url.dm set to D, it is D; with neither set, it is the
        // empty string.
        return System.getProperty("cloud.url." + name, System.getProperty("cloud.url", ""));
    }

    private static String newRequestState() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder state = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes exactly two hex digits with any leading zero kept. Byte 0x0a masks
            // to 10, OR 0x100 gives 0x10a, and its text 10a loses the first digit to leave 0a;
            // byte -1 gives 0x1ff and so ff. Sixteen bytes therefore make a 32-character state.
            state.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
        }
        return state.toString();
    }

    public static final class TutkService {
        /**
         * The redirect is the application id used as a URI scheme with the signin host. The state
         * is drawn once, so every sign-in in this process sends the same one.
         */
        private final AmService amService = new AmService(server("am"), BuildConfig.APPLICATION_ID + "://signin", newRequestState());
        private final TkRegion tutkRegion = TkRegion.ALL;
        private final String serverRealm = "default";
        private final String serverClientId = "app";
        private final String dmServer = server("dm");
        private final String ruleEngineServer = server("ruleengine");
        private final String vsaasServer = server("vsaas");
        private final String irisServer = server("iris");
        private final String certificationServer = server("certification");
        private final String paymentServer = server("payment");
        /**
         * The payment server's plan ids: the basic plan's two strings go to PaymentPlanId, and the
         * promotions go to SpacialPlanID as its 7-day and 30-day ids.
         */
        private final PaymentService paymentService = new PaymentService(
                new PaymentPlanId("basic-plan", "basic_plan"), new SpacialPlanID("promotion-7days", "promotion-30days"));
        /**
         * The push check-in names the app by its application id and the platform as android.
         */
        private final PushService pushService = new PushService(BuildConfig.APPLICATION_ID, "android");

        public AmService getAmService() {
            return amService;
        }

        public TkRegion getTutkRegion() {
            return tutkRegion;
        }

        public String getServerRealm() {
            return serverRealm;
        }

        public String getServerClientId() {
            return serverClientId;
        }

        public String getDmServer() {
            return dmServer;
        }

        public String getRuleEngineServer() {
            return ruleEngineServer;
        }

        public String getVsaasServer() {
            return vsaasServer;
        }

        public String getIrisServer() {
            return irisServer;
        }

        public String getCertificationServer() {
            return certificationServer;
        }

        public String getPaymentServer() {
            return paymentServer;
        }

        public PaymentService getPaymentService() {
            return paymentService;
        }

        public PushService getPushService() {
            return pushService;
        }
    }

    /** The account server: its sign-in pages, and the redirect and state of the sign-in request. */
    public static final class AmService {
        private final String server;
        private final String redirectUri;
        private final String requestState;

        AmService(String server, String redirectUri, String requestState) {
            this.server = server;
            this.redirectUri = redirectUri;
            this.requestState = requestState;
        }

        public String getServer() {
            return server;
        }

        public String getRedirectUri() {
            return redirectUri;
        }

        public String getRequestState() {
            return requestState;
        }
    }

    public static final class PaymentService {
        private final PaymentPlanId paymentBasicPlanID;
        private final SpacialPlanID tutkSpacialPlanID;

        PaymentService(PaymentPlanId paymentBasicPlanID, SpacialPlanID tutkSpacialPlanID) {
            this.paymentBasicPlanID = paymentBasicPlanID;
            this.tutkSpacialPlanID = tutkSpacialPlanID;
        }

        public PaymentPlanId getPaymentBasicPlanID() {
            return paymentBasicPlanID;
        }

        public SpacialPlanID getTutkSpacialPlanID() {
            return tutkSpacialPlanID;
        }
    }

    /** Payment-server ids of the promotion plans. */
    public static final class SpacialPlanID {
        private final String day7;
        private final String day30;

        SpacialPlanID(String day7, String day30) {
            this.day7 = day7;
            this.day30 = day30;
        }

        public String getDay7() {
            return day7;
        }

        public String getDay30() {
            return day30;
        }
    }

    /** The app as the push check-in names it. */
    public static final class PushService {
        private final String appId;
        private final String os;

        PushService(String appId, String os) {
            this.appId = appId;
            this.os = os;
        }

        public String getAppId() {
            return appId;
        }

        public String getOs() {
            return os;
        }
    }
}
