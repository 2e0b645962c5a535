package xe;

/** Base url of the weather service the app's weather client calls; set once at start-up. */
public final class ApiEndpoints {

    public static volatile String baseUrl;

    private ApiEndpoints() {
    }
}
