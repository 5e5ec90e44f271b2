/*
 * Stand-in for the app's REST server, which can't be had here: serves the calls of
 * cg.vanijya.app.network.ApiInterface on 127.0.0.1 from its own memory, seeded from
 * stubs/server/seed.json. OTPs are printed on the console in place of the SMS; a registered firm
 * stays pending until an operator approves or rejects it (console: "approve MOBILE",
 * "reject MOBILE"); the Authorization token picks the user; uploads are kept and served back under
 * /files/. Every reply is computed from the request and the state.
 *
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.StubServer [-Dexec.args=PORT]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class StubServer {

    /** A registered firm and its user. */
    static class Firm {
        String id, name, firm_name, office_address, mobileno, about_business = "", profile_pic, theme, token;
        String status = "Pending";
        List<Integer> services = new ArrayList<>(), districts = new ArrayList<>(), categories = new ArrayList<>();
        final Map<String, String> catalogue = new LinkedHashMap<>();
        final List<Map<String, Object>> notifications = new ArrayList<>();
    }

    static class Requirement {
        String id, title, status = "Active", date;
        Firm firm;
    }

    private static final List<String> SIGNED_IN_CALLS = Arrays.asList("banners", "firms", "search", "business_details", "requirements",
            "my_requirements", "add_requirement", "requirement_status", "delete_requirement", "notifications", "news", "news_details",
            "catalogue", "add_catalogue", "delete_catalogue", "update_name", "edit_about", "edit_services", "edit_categories",
            "edit_districts", "update_banner", "update_profile_pic");
    private final Gson gson = new Gson();
    private final JsonObject seed;
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> otps = new HashMap<>();
    private final List<Firm> firms = new ArrayList<>();
    private final List<Requirement> requirements = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** The image names the server made from the seed, each served as a placeholder. */
    private final Set<String> seedImages = new HashSet<>();
    private int nextId = 1;

    public StubServer(int port) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("firms")) {
            JsonObject o = e.getAsJsonObject();
            Firm firm = newFirm(o.get("name").getAsString(), o.get("firm_name").getAsString(), o.get("office_address").getAsString(), o.get("mobileno").getAsString());
            firm.status = "Approved";
            firm.about_business = o.get("about_business").getAsString();
            firm.services = ints(o.get("services").toString());
            firm.districts = ints(o.get("districts").toString());
            firm.categories = ints(o.get("categories").toString());
            firm.profile_pic = "logo" + firm.id + ".png";
            firm.theme = "theme" + firm.id + ".png";
            for (JsonElement image : o.getAsJsonArray("catalogues")) {
                firm.catalogue.put(String.valueOf(nextId++), image.getAsString());
            }
            seedImages.addAll(Arrays.asList(firm.profile_pic, firm.theme));
            seedImages.addAll(firm.catalogue.values());
        }
        stream("banners").forEach(banner -> seedImages.add(banner.getAsString()));
        stream("services").forEach(service -> seedImages.add(service.getAsJsonObject().get("icon").getAsString()));
        stream("news").map(JsonElement::getAsJsonObject).forEach(news -> {
            seedImages.add(news.get("thumbnail").getAsString());
            if (news.has("photos")) {
                news.getAsJsonArray("photos").forEach(photo -> seedImages.add(photo.getAsString()));
            }
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address the app's "vanijya.server" setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The OTP last sent to a number (what the console shows), or null. */
    public synchronized String otpFor(String mobileno) {
        return otps.get(mobileno);
    }

    /** The operator's decision on a registered firm: "Approved" or "Unapproved". */
    public synchronized boolean decide(String mobileno, String status) {
        Firm firm = firmByMobile(mobileno);
        if (firm == null) {
            return false;
        }
        firm.status = status;
        notify(firm, "Profile " + status.toLowerCase(Locale.ROOT), "Your firm " + firm.firm_name + " is " + status.toLowerCase(Locale.ROOT) + ".");
        return true;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Stand-in server at " + server.baseUrl() + "; commands: approve MOBILE, reject MOBILE, pending, quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] words = line.trim().split("\\s+");
            if (words.length == 2 && (words[0].equals("approve") || words[0].equals("reject"))) {
                System.out.println(server.decide(words[1], words[0].equals("approve") ? "Approved" : "Unapproved") ? "done" : "no firm with that number");
            } else if (words[0].equals("pending")) {
                synchronized (server) {
                    server.firms.stream().filter(f -> f.status.equals("Pending")).forEach(f -> System.out.println(f.mobileno + "  " + f.firm_name));
                }
            }
        }
        server.stop();
        System.exit(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/files/")) {
                body = image(path.substring("/files/".length()));
                type = "image/" + (path.endsWith(".png") ? "png" : "jpeg");
            } else {
                Map<String, Object> reply;
                synchronized (this) {
                    reply = route(path.substring(1), exchange);
                }
                body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
        } catch (IllegalArgumentException e) {
            body = e.getMessage().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> route(String call, HttpExchange exchange) throws IOException {
        byte[] raw = readAll(exchange);
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = contentType.startsWith("application/x-www-form-urlencoded") ? form(raw) : new HashMap<>();
        Map<String, List<String>> uploads = contentType.startsWith("multipart/form-data") ? multipart(raw, contentType) : new HashMap<>();
        switch (call) {
            case "send_otp":
            case "resend_otp":
                return sendOtp(form.get("mobileno"), call.equals("resend_otp"));
            case "verify_otp":
                return verifyOtp(form.get("mobileno"), form.get("otp"));
            case "register":
                return register(form);
            case "check_status":
                Firm applicant = firmById(form.get("user_id"));
                return applicant == null ? reply(false, "Unknown user", null) : reply(true, "Status", applicant.status);
            case "services":
                return reply(true, "Services", services(null));
            case "categories":
                return reply(true, "Business types", named("categories", null));
            case "districts":
                return reply(true, "Districts", named("districts", null));
            default:
                break;
        }
        if (!SIGNED_IN_CALLS.contains(call)) {
            throw new IllegalArgumentException("No such call: " + call);
        }
        Firm user = userOf(exchange);
        if (user == null) {
            return reply(false, "Please log in again", null);
        }
        switch (call) {
            case "banners":
                return list(stream("banners").map(b -> map("image", url(b.getAsString()))).collect(Collectors.toList()));
            case "firms":
                int category = Integer.parseInt(form.getOrDefault("category_id", "0"));
                String district = form.getOrDefault("district_id", "");
                return list(rows(f -> f.services.contains(category) && (district.isEmpty() || f.districts.contains(Integer.parseInt(district)))));
            case "search":
                String keyword = form.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
                return list(rows(f -> !keyword.isEmpty() && (f.name + "\n" + f.firm_name + "\n" + f.office_address).toLowerCase(Locale.ROOT).contains(keyword)));
            case "business_details":
                Firm shown = firmById(form.get("id"));
                return shown == null || !shown.status.equals("Approved") ? reply(false, "Firm not found", null) : reply(true, "Firm", details(shown));
            case "requirements":
                return list(requirements(r -> r.firm != user && r.status.equals("Active")));
            case "my_requirements":
                return list(requirements(r -> r.firm == user));
            case "add_requirement":
                return addRequirement(user, form);
            case "requirement_status":
            case "delete_requirement":
                return changeRequirement(user, form.get("id"), call.equals("delete_requirement") ? null : form.get("status"));
            case "notifications":
                List<Map<String, Object>> notes = new ArrayList<>(user.notifications);
                Collections.reverse(notes);
                seed.getAsJsonArray("notifications").forEach(n -> notes.add(gson.fromJson(n, Map.class)));
                return list(notes);
            case "news":
                return list(stream("news").map(this::news).collect(Collectors.toList()));
            case "news_details":
                return stream("news").filter(n -> n.getAsJsonObject().get("id").getAsString().equals(form.get("id")))
                        .findFirst().map(n -> reply(true, "News", news(n))).orElse(reply(false, "News not found", null));
            case "catalogue":
                return list(catalogue(user, user.catalogue.keySet()));
            case "add_catalogue":
                return addCatalogue(user, uploads.getOrDefault("images[]", Collections.emptyList()));
            case "delete_catalogue":
                String removed = user.catalogue.remove(String.valueOf(form.get("id")));
                if (removed == null) {
                    return reply(false, "Image not found", null);
                }
                files.remove(removed);
                seedImages.remove(removed);
                return reply(true, "Image removed", null);
            case "update_name":
                if (blank(form.get("firm_name")) || blank(form.get("name"))) {
                    return reply(false, "Names can't be empty", null);
                }
                user.firm_name = form.get("firm_name").trim();
                user.name = form.get("name").trim();
                return reply(true, "Profile updated", null);
            case "edit_about":
                if (blank(form.get("about_business"))) {
                    return reply(false, "About business can't be empty", null);
                }
                user.about_business = form.get("about_business").trim();
                return reply(true, "About business updated", null);
            case "edit_services":
                return edit(user, "services", form.get("services"));
            case "edit_categories":
                return edit(user, "categories", form.get("categories"));
            case "edit_districts":
                return edit(user, "districts", form.get("district_ids"));
            default:
                String field = call.equals("update_banner") ? "theme" : "profile_pic";
                List<String> stored = uploads.get(field);
                if (stored == null || stored.isEmpty()) {
                    return reply(false, "No image received", null);
                }
                if (field.equals("theme")) {
                    user.theme = stored.get(0);
                } else {
                    user.profile_pic = stored.get(0);
                }
                return reply(true, field.equals("theme") ? "Banner updated" : "Photo updated", url(stored.get(0)));
        }
    }

    private Map<String, Object> sendOtp(String mobileno, boolean again) {
        if (mobileno == null || !mobileno.matches("\\d{10}")) {
            return reply(false, "Please enter a valid 10 digit mobile number", null);
        }
        String otp = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        otps.put(mobileno, otp);
        System.out.println("OTP for " + mobileno + ": " + otp);
        Map<String, Object> reply = reply(true, again ? "OTP sent again to " + mobileno : "OTP sent to " + mobileno, null);
        reply.put("mobileno", mobileno);
        return reply;
    }

    private Map<String, Object> verifyOtp(String mobileno, String otp) {
        if (otp == null || !otp.equals(otps.get(mobileno))) {
            return reply(false, "Wrong OTP, please try again", null);
        }
        otps.remove(mobileno);
        Firm firm = firmByMobile(mobileno);
        if (firm == null) {
            return reply(true, "OTP verified, please register", Collections.singletonList(map("url", "go_to_register", "mobileno", mobileno)));
        }
        firm.token = token();
        String url = firm.status.equals("Approved") ? "go_to_home" : firm.status.equals("Unapproved") ? "go_to_unapproved_page" : "go_to_pending_page";
        return reply(true, "Welcome " + firm.name, Collections.singletonList(profile(firm, url)));
    }

    private Map<String, Object> register(Map<String, String> form) {
        for (String field : Arrays.asList("name", "firm_name", "office_address", "mobileno")) {
            if (blank(form.get(field))) {
                return reply(false, "Please fill in " + field.replace('_', ' '), null);
            }
        }
        List<Integer> services = ints(form.get("services")), districts = ints(form.get("district_id")), categories = ints(form.get("categories"));
        if (services.isEmpty() || districts.isEmpty() || categories.isEmpty()) {
            return reply(false, "Please choose business types, services and districts", null);
        }
        if (!form.get("mobileno").matches("\\d{10}")) {
            return reply(false, "Please enter a valid 10 digit mobile number", null);
        }
        if (firmByMobile(form.get("mobileno")) != null) {
            return reply(false, "This mobile number is already registered", null);
        }
        Firm firm = newFirm(form.get("name").trim(), form.get("firm_name").trim(), form.get("office_address").trim(), form.get("mobileno"));
        firm.services = services;
        firm.districts = districts;
        firm.categories = categories;
        firm.token = token();
        System.out.println("Registered, pending approval: " + firm.mobileno + "  " + firm.firm_name);
        return reply(true, "Registered, waiting for approval", Collections.singletonList(profile(firm, "go_to_pending_page")));
    }

    private Map<String, Object> addRequirement(Firm user, Map<String, String> form) {
        if (blank(form.get("title"))) {
            return reply(false, "Please type your requirement", null);
        }
        if (ints(form.get("service_ids")).isEmpty() || ints(form.get("category_ids")).isEmpty()) {
            return reply(false, "Please choose business types and services", null);
        }
        Requirement requirement = new Requirement();
        requirement.id = String.valueOf(nextId++);
        requirement.title = form.get("title").trim();
        requirement.date = today();
        requirement.firm = user;
        requirements.add(0, requirement);
        return reply(true, "Requirement posted", null);
    }

    private Map<String, Object> changeRequirement(Firm user, String id, String status) {
        Requirement requirement = requirements.stream().filter(r -> r.id.equals(id) && r.firm == user).findFirst().orElse(null);
        if (requirement == null) {
            return reply(false, "Requirement not found", null);
        }
        if (status == null) {
            requirements.remove(requirement);
            return reply(true, "Requirement deleted", null);
        }
        if (!status.equals("Active") && !status.equals("Inactive")) {
            return reply(false, "Unknown status " + status, null);
        }
        requirement.status = status;
        return reply(true, status.equals("Active") ? "Requirement re-opened" : "Requirement closed", null);
    }

    private Map<String, Object> addCatalogue(Firm user, List<String> images) {
        if (images.isEmpty()) {
            return reply(false, "No image received", null);
        }
        List<String> ids = new ArrayList<>();
        for (String image : images) {
            String id = String.valueOf(nextId++);
            user.catalogue.put(id, image);
            ids.add(id);
        }
        return reply(true, images.size() + " image(s) added", catalogue(user, ids));
    }

    /** Profile edits: the id list replaces the old one, and the chosen items are sent back. */
    private Map<String, Object> edit(Firm user, String what, String ids) {
        List<Integer> chosen = ints(ids);
        if (chosen.isEmpty()) {
            return reply(false, "Please choose at least one", null);
        }
        if (what.equals("services")) {
            user.services = chosen;
            return reply(true, "Services updated", services(chosen));
        }
        if (what.equals("districts")) {
            user.districts = chosen;
        } else {
            user.categories = chosen;
        }
        return reply(true, (what.equals("districts") ? "Districts" : "Business types") + " updated", named(what, chosen));
    }

    private Map<String, Object> profile(Firm firm, String url) {
        Map<String, Object> profile = map("id", firm.id, "url", url, "access_token", firm.token, "name", firm.name, "firm_name", firm.firm_name,
                "office_address", firm.office_address, "mobileno", firm.mobileno, "about_business", firm.about_business,
                "profile_pic", url(firm.profile_pic), "theme", url(firm.theme), "services", firm.services, "district_ids", firm.districts);
        profile.put("choosed_services", services(firm.services));
        profile.put("choosed_districts", named("districts", firm.districts));
        profile.put("choosed_categories", named("categories", firm.categories));
        return profile;
    }

    private Map<String, Object> details(Firm firm) {
        Map<String, Object> details = profile(firm, null);
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> services = (List<Map<String, Object>>) details.get("choosed_services");
        details.put("services", services.stream().map(s -> String.valueOf(s.get("english_name"))).collect(Collectors.joining(", ")));
        details.put("catalogues", catalogue(firm, firm.catalogue.keySet()));
        return details;
    }

    private List<Map<String, Object>> rows(Predicate<Firm> which) {
        return firms.stream().filter(f -> f.status.equals("Approved") && which.test(f))
                .map(f -> map("id", f.id, "name", f.name, "firm_name", f.firm_name, "office_address", f.office_address,
                        "profile_pic", url(f.profile_pic), "districts", named("districts", f.districts)))
                .collect(Collectors.toList());
    }

    private List<Map<String, Object>> requirements(Predicate<Requirement> which) {
        return requirements.stream().filter(which).map(r -> map("id", r.id, "title", r.title, "status", r.status, "date", r.date,
                "firm_name", r.firm.firm_name, "profile_pic", url(r.firm.profile_pic), "mobileno", r.firm.mobileno)).collect(Collectors.toList());
    }

    private List<Map<String, Object>> catalogue(Firm firm, java.util.Collection<String> ids) {
        return ids.stream().map(id -> map("id", id, "image", url(firm.catalogue.get(id)))).collect(Collectors.toList());
    }

    private Map<String, Object> news(JsonElement element) {
        @SuppressWarnings("unchecked")
        Map<String, Object> news = gson.fromJson(element, Map.class);
        news.put("thumbnail", url((String) news.get("thumbnail")));
        if (news.get("photos") != null) {
            news.put("photos", ((List<?>) news.get("photos")).stream().map(p -> url((String) p)).collect(Collectors.toList()));
        }
        return news;
    }

    /** Seed services with their icon URLs, those of the ids given or all. */
    private List<Map<String, Object>> services(List<Integer> ids) {
        List<Map<String, Object>> services = named("services", ids);
        services.forEach(s -> s.put("icon", url((String) s.get("icon"))));
        return services;
    }

    private java.util.stream.Stream<JsonElement> stream(String what) {
        return java.util.stream.StreamSupport.stream(seed.getAsJsonArray(what).spliterator(), false);
    }

    /** Seed entries (districts, categories, services) in seed order, those of the ids given or all. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> named(String what, List<Integer> ids) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(what)) {
            if (ids == null || ids.contains(e.getAsJsonObject().get("id").getAsInt())) {
                found.add(gson.fromJson(e, Map.class));
            }
        }
        return found;
    }

    private void notify(Firm firm, String title, String description) {
        firm.notifications.add(map("title", title, "description", description, "date", today()));
    }

    private Firm newFirm(String name, String firmName, String address, String mobileno) {
        Firm firm = new Firm();
        firm.id = String.valueOf(nextId++);
        firm.name = name;
        firm.firm_name = firmName;
        firm.office_address = address;
        firm.mobileno = mobileno;
        firms.add(firm);
        return firm;
    }

    private Firm userOf(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7) : null;
        return firms.stream().filter(f -> f.token != null && f.token.equals(token)).findFirst().orElse(null);
    }

    private Firm firmById(String id) {
        return firms.stream().filter(f -> f.id.equals(id)).findFirst().orElse(null);
    }

    private Firm firmByMobile(String mobileno) {
        return firms.stream().filter(f -> f.mobileno.equals(mobileno)).findFirst().orElse(null);
    }

    private static String today() {
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date());
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private String url(String file) {
        return file == null ? null : baseUrl() + "files/" + file;
    }

    /** An uploaded image, or for a seed image name a plain placeholder: one solid colour from its name; else 404. */
    private byte[] image(String name) throws IOException {
        synchronized (this) {
            if (files.containsKey(name)) {
                return files.get(name);
            }
            if (!seedImages.contains(name)) {
                throw new IllegalArgumentException("No file " + name);
            }
        }
        BufferedImage placeholder = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                placeholder.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(placeholder, "png", out);
        return out.toByteArray();
    }

    private static Map<String, Object> reply(boolean status, String message, Object data) {
        Map<String, Object> reply = map("status", status, "message", message);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    /** A list reply: status false with "No record found" when the list is empty. */
    private static Map<String, Object> list(List<?> data) {
        return reply(!data.isEmpty(), data.isEmpty() ? "No record found" : data.size() + " found", data);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Ids as the app sends them, ArrayList text such as "[3, 7]". */
    private static List<Integer> ints(String text) {
        List<Integer> ids = new ArrayList<>();
        for (String part : String.valueOf(text).replaceAll("[\\[\\]\\s]", "").split(",")) {
            if (part.matches("\\d+")) {
                ids.add(Integer.parseInt(part));
            }
        }
        return ids;
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(byte[] raw) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(raw, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** Stores each uploaded file of a multipart body; gives the stored names by field. */
    private Map<String, List<String>> multipart(byte[] raw, String contentType) {
        byte[] boundary = ("--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, List<String>> uploads = new HashMap<>();
        int start = indexOf(raw, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(raw, boundary, headersStart);
            int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(raw, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String field = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            String fileName = headers.contains("filename=\"") ? headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") : null;
            if (fileName != null) {
                String stored = (nextId++) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(stored, Arrays.copyOfRange(raw, headersEnd + 4, next - 2));
                uploads.computeIfAbsent(field, k -> new ArrayList<>()).add(stored);
            }
            start = next;
        }
        return uploads;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
