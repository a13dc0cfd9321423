/*
 * Serves forecast XML from a loopback HTTP server started in the constructor, building every
 * answer from the file's current and day lines and counting calls in requests.
 */
package com.velrobex.ble.BleWeather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the web weather service, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers GET <base>/weather.ashx?q=LAT,LON&format=xml&num_of_days=N&key=KEY
 * with forecast XML built from a forecast data file (see stubs/host/forecast.txt).
 */
public class StandInWeatherService {
    private final HttpServer server;
    private final String[] current;
    private final List<String[]> days = new ArrayList<>();
    int requests;

    StandInWeatherService(String forecastFile) throws IOException {
        String[] now = null;
        for (String line : Files.readAllLines(Paths.get(forecastFile))) {
            String[] fields = line.trim().split("\\s+");
            if (fields[0].equals("current")) {
                now = fields;
            } else if (fields[0].equals("day")) {
                days.add(fields);
            }
        }
        current = now;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/weather.ashx", this::answer);
        server.start();
    }

    /** The base URL that the app's weather.api setting takes. */
    String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    private static String fahrenheit(String celsius) {
        return Long.toString(Math.round(Integer.parseInt(celsius) * 9 / 5.0 + 32));
    }

    private void answer(HttpExchange exchange) throws IOException {
        requests++;
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        // Only the presence of q and key is checked; their values go unused, so any location and
        // any key get the same file forecast, unlike a real service.
        if (!exchange.getRequestMethod().equals("GET") || query.get("q") == null || query.get("key") == null) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        int count = Math.min(days.size(), Integer.parseInt(query.getOrDefault("num_of_days", "1")));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data>");
        xml.append("<current_condition><weatherCode>").append(current[1]).append("</weatherCode><temp_C>")
                .append(current[2]).append("</temp_C><temp_F>").append(fahrenheit(current[2]))
                .append("</temp_F><windspeedKmph>").append(current[3]).append("</windspeedKmph><FeelsLikeC>")
                .append(current[4]).append("</FeelsLikeC><FeelsLikeF>").append(fahrenheit(current[4]))
                .append("</FeelsLikeF></current_condition>");
        for (String[] day : days.subList(0, count)) {
            xml.append("<weather><maxtempC>").append(day[1]).append("</maxtempC><mintempC>").append(day[2])
                    .append("</mintempC><maxtempF>").append(fahrenheit(day[1])).append("</maxtempF><mintempF>")
                    .append(fahrenheit(day[2])).append("</mintempF>");
            for (int h = 0; h < 8; h++) {
                String[] hour = day[3 + h].split("/");
                xml.append("<hourly><weatherCode>").append(hour[0])
                        .append("</weatherCode><chanceofrain>").append(hour[1]).append("</chanceofrain></hourly>");
            }
            xml.append("</weather>");
        }
        byte[] body = xml.append("</data>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
