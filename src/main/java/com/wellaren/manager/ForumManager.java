package com.wellaren.manager;

import com.google.gson.Gson;
import com.wellaren.data.model.ForumConfig;
import com.wellaren.data.model.ForumModule;
import com.wellaren.data.model.ForumUser;
import com.wellaren.util.ExceptionLogger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Talks to the forum servers. It holds one user name and password to sign in with, and the
 * session cookie that signing in set, which goes with every later request.
 */
public class ForumManager {
    public String cookies;
    public String sessionId;
    private final List<ForumModule> modules;
    private final Gson gson = new Gson();
    private String username;
    private String password;

    public ForumManager(List<ForumModule> modules) {
        this.modules = modules;
    }

    public ForumModule getModule(long id) {
        for (ForumModule module : modules) {
            if (module.id == id) {
                return module;
            }
        }
        return null;
    }

    public void loadConfig(long id) throws IOException {
        ForumModule forum = getModule(id);
        forum.config = request(forum, "/config", null, ForumConfig.class);
    }

    public boolean hasCredentials() {
        return username != null && password != null;
    }

    public void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Signs in with the held credentials and sets the module's user. Without credentials the user
     * stays as it is; a refused sign-in throws.
     */
    public void loadUser(long id) throws IOException {
        if (!hasCredentials()) {
            return;
        }
        ForumModule forum = getModule(id);
        forum.user = request(forum, "/signin",
                "username=" + URLEncoder.encode(username, "UTF-8")
                        + "&password=" + URLEncoder.encode(password, "UTF-8"),
                ForumUser.class);
    }

    /**
     * Drops the held credentials and ends the session on the server. Returns whether the server
     * ended it.
     */
    public boolean signOut(long id) {
        username = null;
        password = null;
        try {
            request(getModule(id), "/signout", "", Object.class);
            return true;
        } catch (Exception ex) {
            ExceptionLogger.log(ex);
            return false;
        }
    }

    /**
     * A GET without a form, a POST with one. A status other than 200 throws; a Set-Cookie
     * answer becomes the session.
     */
    private <T> T request(ForumModule forum, String path, String form, Class<T> type)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(forum.url + path)
                .openConnection();
        try {
            if (cookies != null) {
                connection.setRequestProperty("Cookie", cookies);
            }
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(path + " answered " + connection.getResponseCode());
            }
            String cookie = connection.getHeaderField("Set-Cookie");
            if (cookie != null) {
                cookies = cookie.split(";")[0];
                sessionId = cookies.substring(cookies.indexOf('=') + 1);
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(),
                    StandardCharsets.UTF_8)) {
                return gson.fromJson(reader, type);
            }
        } finally {
            connection.disconnect();
        }
    }
}
