package android.net.http;

/**
 * Stand-in for android.net.http.AndroidHttpClient, which Android 35 no longer has and no
 * registry serves. WeatherData only creates one; the forecast is fetched by WeatherApiClient.
 */
public final class AndroidHttpClient {
    private final String userAgent;

    private AndroidHttpClient(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Unlike the real AndroidHttpClient, this one cannot execute requests.
     */
    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }
}
