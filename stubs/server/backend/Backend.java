// Stand-in for the ride-hailing backend (not the real server): the in-memory state (drivers,
// sessions, SMS codes, rides, payments, pictures, wallets) and the rules that move it, with the
// JSON names the app's Jackson models read. BackendServer turns HTTP requests into calls here;
// tests and the start runner call the public methods directly.
package backend;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Backend {

    public static final ObjectMapper JSON = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    // Application error codes the app checks (NeksoException).
    static final int ENTITY_NOT_VALID = 603, USER_STATUS_SUSPENDED = 612, TOKEN_INVALID = 616,
            INVALID_CREDENTIALS = 619, UNSUPPORTED_VERSION = 620, USER_ALREADY_EXIST = 622, RIDE_CANCELLED = 625,
            RIDE_IN_PROCESS = 627, RIDE_TAKEN = 629, REFRESH_TOKEN_INVALID = 630, INVALID_STATUS_CHANGE = 637,
            DRIVER_CANNOT_ACCEPT_THIS_RIDE = 681;

    /** An error answer: the HTTP status and the body's application code, as the app reads them. */
    public static class ApiError extends RuntimeException {
        public final int status;
        public final int code;

        public ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** Where ride requests and ride events go out (the MQTT broker). */
    public interface Publisher {
        void publish(String topic, Object payload);
    }

    // ---------------------------------------------------------------------------------------------
    // Models. Public fields carry the app's JSON names; @JsonIgnore fields are server-side only.

    /** The app's Point: "lat", "lng"; "lat,lng" in query parameters. */
    public static class Point {
        public double lat, lng;

        public Point() {
        }

        public Point(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        public static Point parse(String latLng) {
            if (latLng == null) return null;
            String[] parts = latLng.split(",");
            try {
                return new Point(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
            } catch (RuntimeException e) {
                throw new ApiError(400, 0, "bad location: " + latLng);
            }
        }
    }

    public static class Car {
        public String id, make, model, type;
    }

    public static class CarInfo {
        public Car car;
        public Integer year;
        public String color, plate, pictureId, category = "NORMAL", basicCategory = "NORMAL", controllerCode;
    }

    public static class LocationInfo {
        public Point locationPoint;
        public String quadKey, address, countryCode, provinceName, cityName;
    }

    public static class Controller {
        public String id, name, phone, sosPhone, picture, url, color, masterPhone;
        public float rating;
        public int ridesCount, totalActiveDrivers;
        public LocationInfo locationInfo;
        public boolean verified = true;
    }

    public static class City {
        public String name;
        public Map<String, String> geolocation = new LinkedHashMap<String, String>();
        @JsonIgnore public String province;
        @JsonIgnore public Point point;
    }

    public static class Transaction {
        public String ride_id, transaction_type;
        public long withdraw, deposit, modifiedDate;
    }

    /** A top-up started at the bank gateway (the app's TopUpInfo names); paid once the bank confirms it. */
    public static class TopUp {
        public String resNum, mid, redirectURL, bankUrl, cellNumber;
        public long amount;
        @JsonIgnore public boolean paid;
    }

    public static class Driver {
        public String id, firstName, lastName, nationalCode, carType, email, phone, profilePictureId;
        public Boolean phoneVerified = true, emailVerified = false, natonalCodeVerified = false;
        public JsonNode deviceInfo, preferences;
        public CarInfo carInfo = new CarInfo();
        public Controller controller;
        public String role = "DRIVER";
        public boolean editable = true, hasMercadopagoInfo, pendingUpdateRequest;
        public Float rating = 5f;
        public Integer ridesCount = 0;
        /** OK, IN_REVIEW, SUSPENDED, REJECTED, APPROVAL_EXPIRED, PENDING_RESIGNATION, CONTROLLER_SUSPENDED. */
        public String status = "OK";
        public Long createdDate;
        @JsonIgnore public boolean online;
        @JsonIgnore public Point location;
        @JsonIgnore public long balance;
        @JsonIgnore public final List<Transaction> transactions = new ArrayList<Transaction>();
        @JsonIgnore public final List<TopUp> topUps = new ArrayList<TopUp>();
    }

    public static class Passenger {
        public String id, firstName, lastName, phone, profilePictureId;
        public float rating = 5f;
        public int ridesCount;
    }

    public static class ExtraDestination {
        /** WAIT until the driver heads there, ONGOING on the way, COMPLETED once reached. */
        public String status = "WAIT";
        public Point pickup, destination;
        public String destinationAddress;
        /** Seconds from pickup until this stop was reached. */
        public int realTime;
    }

    public static class RideInfo {
        public Point driverPosition, passengerPickup, passengerDestination;
        public long estimatedPickupTime, estimatedRideTime, realPickupTime, realRideTime, driverArrivalTime;
        public String passengerPickupAddress, passengerDestinationAddress, passengerReferenceAddress;
        public boolean autoPickup;
        public String type = "SINGLE";
        public int waitingTime;
        public List<ExtraDestination> extraDestinations = new ArrayList<ExtraDestination>();
    }

    public static class PricingInfo {
        public String currency = "IRR";
        public double total, amount, payable, commission, totalPlusCommission, couponDiscount, promotionDiscount;
        public boolean priceSubmitted;
    }

    public static class PaymentInfo {
        /** CASH, CREDIT, CORPORATE or MERCADOPAGO. */
        public String type = "CASH";
        public String status = "PENDING";
        public String carCategory, controllerCommission, masterIncomeCommission;
    }

    public static class Rate {
        public String id, byRole;
        public long createdDate;
        public Map<String, Object> rateInfo = new LinkedHashMap<String, Object>();
    }

    /** A passenger's mid-ride request (the app's models.ongoing_manager.OngoingRequest). */
    public static class OngoingRequest {
        public String id, rideId;
        /** SECOND_DESTINATION, ROUND_TRIP, or "" for more waiting time. */
        public String rideType = "";
        public Integer waitingTime = 0, currentTotalPrice, currentPayablePrice, pendingTotalPrice, pendingPayablePrice,
                finalTotalPrice, finalPayablePrice, pendingPromotionDiscount = 0, finalPromotionDiscount = 0,
                finalCouponDiscount = 0;
        /** The stop a SECOND_DESTINATION or ROUND_TRIP request adds (the app's Destinations). */
        public List<Map<String, String>> destinations;
        @JsonIgnore public Point destination;
        @JsonIgnore public String address;
        @JsonIgnore public String answer;
    }

    public static class Ride {
        public String id;
        public Controller controller;
        public Driver driver;
        public Passenger passenger;
        /** REQUESTED, NO_RESPONSE, ONGOING, COMPLETED or CANCELLED; the app derives the rest. */
        public String status = "REQUESTED";
        public Long createdDate, updatedDate;
        public RideInfo rideInfo = new RideInfo();
        public PricingInfo pricingInfo = new PricingInfo();
        public PaymentInfo paymentInfo = new PaymentInfo();
        public String passengerStatus, driverStatus, cancellationReason;
        public List<Rate> rates = new ArrayList<Rate>();
        public long requestExpiration, responseExpiration;
        @JsonIgnore public final Set<String> offeredTo = new HashSet<String>();
        @JsonIgnore public final Set<String> shownTo = new HashSet<String>();
        @JsonIgnore public final List<String> messages = new ArrayList<String>();
        @JsonIgnore public OngoingRequest ongoingRequest;
        @JsonIgnore public Map<String, Object> paymentResult;
    }

    public static class Session {
        public String id, token;
        public String token_type = "Bearer";
        public String refresh_token;
        @JsonIgnore public long expires;
    }

    /** Settings the server sends as Config on validate and configuration (the app's Config). */
    public static class Config {
        public String tileDistance = "1";
        public int tileZoom = 15;
        public long maximumRideDistance = 100000, minimumRideDistance = 100;
        public long matchSelectionTime = 20000, matchSearchingTime = 60000, alternativeTime = 30000, rejectionTime = 20000;
        public double etaSpeed = 30;
        public long counterpartTimeNoShow = 300000;
        public long driversShowedTime = 30000, requestExpirationTime = 60000, ongoingExpired = 7200000,
                pickupExpired = 3600000, busyMode = 1200000, keepAvailable = 60000;
        public boolean mqttMatchingEnbabled = true;
    }

    // ---------------------------------------------------------------------------------------------
    // State.

    public final Config config = new Config();
    public String latestVersion = "2.10.1", minimumVersion = "2.0.0";
    public long tokenLifetime = 3600000;
    public double basePrice = 50000, pricePerKm = 10000, pricePerWaitingMinute = 2000;
    public double controllerCommission = 0.1, masterIncomeCommission = 0.05;
    public long minimumTopUp = 1000;
    public String bankUrl = "https://bank.example/pay", merchantId = "merchant-1",
            topUpRedirectUrl = "https://payments.example/topup/return";

    private final Map<String, Driver> drivers = new LinkedHashMap<String, Driver>();
    private final Map<String, Ride> rides = new LinkedHashMap<String, Ride>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, String> smsOutbox = new HashMap<String, String>();
    private final Map<String, String> activationCodes = new HashMap<String, String>();
    private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    private final List<Car> cars = new ArrayList<Car>();
    private final List<Controller> controllers = new ArrayList<Controller>();
    private final List<City> cities = new ArrayList<City>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;
    private long clockOffset;
    private Publisher publisher;

    public Backend() {
        addCity("Tehran", "Tehran", 35.6892, 51.3890);
        addCity("Mashhad", "Razavi Khorasan", 36.2605, 59.6168);
        addCity("Isfahan", "Isfahan", 32.6546, 51.6680);
        addCar("Peugeot", "405", "SEDAN");
        addCar("Peugeot", "206", "HATCHBACK");
        addCar("Saipa", "Tiba", "SEDAN");
        addController("Tehran", "021-1000");
    }

    public synchronized void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    public synchronized long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Moves the server's clock forward (token expiry, cancel waiting time, request expiry). */
    public synchronized void advanceClock(long millis) {
        clockOffset += millis;
    }

    private String newId(String prefix) {
        return prefix + "-" + (nextId++);
    }

    // ---------------------------------------------------------------------------------------------
    // Catalogue: cities, cars, controllers.

    public synchronized City addCity(String name, String province, double lat, double lng) {
        City city = new City();
        city.name = name;
        city.province = province;
        city.point = new Point(lat, lng);
        city.geolocation.put("latitude", String.valueOf(lat));
        city.geolocation.put("longitude", String.valueOf(lng));
        cities.add(city);
        return city;
    }

    public synchronized Car addCar(String make, String model, String type) {
        Car car = new Car();
        car.id = newId("car");
        car.make = make;
        car.model = model;
        car.type = type;
        cars.add(car);
        return car;
    }

    public synchronized Controller addController(String cityName, String phone) {
        City city = city(cityName);
        Controller c = new Controller();
        c.id = newId("controller");
        c.name = cityName + " controller";
        c.phone = c.sosPhone = c.masterPhone = phone;
        c.locationInfo = new LocationInfo();
        c.locationInfo.cityName = cityName;
        c.locationInfo.countryCode = "IR";
        if (city != null) {
            c.locationInfo.provinceName = city.province;
            c.locationInfo.locationPoint = city.point;
        }
        controllers.add(c);
        return c;
    }

    private City city(String name) {
        for (City c : cities) if (c.name.equalsIgnoreCase(name)) return c;
        return null;
    }

    public synchronized List<City> cities() {
        return new ArrayList<City>(cities);
    }

    public synchronized List<String> carMakes() {
        List<String> makes = new ArrayList<String>();
        for (Car c : cars) if (!makes.contains(c.make)) makes.add(c.make);
        return makes;
    }

    public synchronized List<Car> carModels(String make) {
        List<Car> models = new ArrayList<Car>();
        for (Car c : cars) if (make == null || c.make.equalsIgnoreCase(make)) models.add(c);
        return models;
    }

    private Car car(String id) {
        for (Car c : cars) if (c.id.equals(id)) return c;
        throw new ApiError(400, ENTITY_NOT_VALID, "no car " + id);
    }

    /** Controllers of a city (by name), nearest first when a location is given. */
    public synchronized List<Controller> controllers(String cityName, final Point near) {
        List<Controller> found = new ArrayList<Controller>();
        for (Controller c : controllers)
            if (cityName == null || cityName.equalsIgnoreCase(c.locationInfo.cityName)) found.add(c);
        if (near != null) found.sort(Comparator.comparingDouble(c -> distanceTo(c, near)));
        return found;
    }

    private static double distanceTo(Controller c, Point p) {
        Point at = c.locationInfo.locationPoint;
        return at == null ? Double.MAX_VALUE : meters(at, p);
    }

    public synchronized Controller controller(String id) {
        for (Controller c : controllers) if (c.id.equals(id)) return c;
        throw new ApiError(404, ENTITY_NOT_VALID, "no controller " + id);
    }

    // ---------------------------------------------------------------------------------------------
    // Drivers, SMS codes, sessions, version check.

    /** A local number, 09xx or 9xx, in its international form +989xx. */
    public static String normalizePhone(String phone) {
        if (phone.startsWith("09")) return "+98" + phone.substring(1);
        if (phone.startsWith("9")) return "+98" + phone;
        return phone;
    }

    /** A new driver with status OK, the first car of the catalogue and the first controller. */
    public synchronized Driver addDriver(String phone, String firstName, String lastName) {
        if (driverByPhone(normalizePhone(phone)) != null) throw new IllegalArgumentException("phone in use: " + phone);
        Driver d = new Driver();
        d.id = newId("driver");
        d.phone = normalizePhone(phone);
        d.firstName = firstName;
        d.lastName = lastName;
        d.createdDate = now();
        d.carInfo.car = cars.get(0);
        d.carInfo.year = 2015;
        d.carInfo.color = "#FFFFFF";
        d.carInfo.plate = "12B345-67";
        d.controller = controllers.get(0);
        d.carInfo.controllerCode = d.controller.id;
        d.controller.totalActiveDrivers++;
        drivers.put(d.id, d);
        return d;
    }

    public synchronized Driver driver(String id) {
        Driver d = drivers.get(id);
        if (d == null) throw new ApiError(404, ENTITY_NOT_VALID, "no driver " + id);
        return d;
    }

    /** The driver with this number, in the form the app sends it (+989...). */
    public synchronized Driver driverByPhone(String phone) {
        for (Driver d : drivers.values()) if (phone.equals(d.phone)) return d;
        return null;
    }

    /** The last SMS code sent to this phone, as the SMS gateway would show it; null if none. */
    public synchronized String smsCode(String phone) {
        return smsOutbox.get(phone);
    }

    /** GET auth/activate: a fresh 6-digit code for the phone, sent by "SMS". */
    public synchronized void sendActivationCode(String phone) {
        if (phone == null || phone.isEmpty()) throw new ApiError(400, 0, "no phone number");
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsOutbox.put(phone, code);
        activationCodes.put(phone, code);
    }

    /** POST auth/login: the phone's code must match; a suspended driver is refused. */
    public synchronized Session login(String phone, String code) {
        Driver d = driverByPhone(phone);
        if (d == null || code == null || !code.equals(activationCodes.get(phone)))
            throw new ApiError(401, INVALID_CREDENTIALS, "wrong phone number or code");
        if ("SUSPENDED".equals(d.status)) throw new ApiError(401, USER_STATUS_SUSPENDED, "driver suspended");
        activationCodes.remove(phone);
        return newSession(d.id);
    }

    /** GET auth/refresh: rotates token and refresh token. */
    public synchronized Session refresh(String refreshToken) {
        for (Session s : sessions.values()) {
            if (s.refresh_token.equals(refreshToken)) {
                sessions.remove(s.token);
                return newSession(s.id);
            }
        }
        throw new ApiError(401, REFRESH_TOKEN_INVALID, "refresh token invalid");
    }

    private Session newSession(String userId) {
        Session s = new Session();
        s.id = userId;
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.refresh_token = UUID.randomUUID().toString().replace("-", "");
        s.expires = now() + tokenLifetime;
        sessions.put(s.token, s);
        return s;
    }

    /** The user id of a valid "Bearer <token>" header. */
    public synchronized String authenticate(String authorization) {
        Session s = authorization != null && authorization.startsWith("Bearer ")
                ? sessions.get(authorization.substring(7)) : null;
        if (s == null || s.expires <= now()) throw new ApiError(401, TOKEN_INVALID, "token invalid or expired");
        return s.id;
    }

    /** Makes every token of this user expire (its refresh tokens stay valid). */
    public synchronized void expireSessions(String userId) {
        for (Session s : sessions.values()) if (s.id.equals(userId)) s.expires = 0;
    }

    public synchronized void setVersions(String latest, String minimum) {
        latestVersion = latest;
        minimumVersion = minimum;
    }

    /** GET auth/version/check: 401+620 below the minimum, 200 below the latest, else 204. */
    public synchronized int versionCheck(String appVersion) {
        if (compareVersions(appVersion, minimumVersion) < 0)
            throw new ApiError(401, UNSUPPORTED_VERSION, "version " + appVersion + " no longer supported");
        return compareVersions(appVersion, latestVersion) < 0 ? 200 : 204;
    }

    static int compareVersions(String a, String b) {
        if (a == null) throw new ApiError(400, 0, "no app_version");
        String[] x = a.split("\\."), y = b.split("\\.");
        try {
            for (int i = 0; i < Math.max(x.length, y.length); i++) {
                int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
                if (p != q) return p < q ? -1 : 1;
            }
        } catch (NumberFormatException e) {
            throw new ApiError(400, 0, "bad version " + a);
        }
        return 0;
    }

    /** The caller's own driver record; another driver's id is not valid for this user. */
    public synchronized Driver self(String userId, String id) {
        if (!userId.equals(id)) throw new ApiError(404, ENTITY_NOT_VALID, "not your driver record");
        return driver(id);
    }

    public synchronized void updateDevice(String userId, String id, JsonNode deviceInfo) {
        self(userId, id).deviceInfo = deviceInfo;
    }

    public synchronized JsonNode updatePreferences(String userId, String id, JsonNode settings) {
        return self(userId, id).preferences = settings;
    }

    /** PUT drivers/{id}: profile fields from the app's Driver JSON (controller and car as ids). */
    public synchronized void updateProfile(String userId, String id, JsonNode b) {
        Driver d = self(userId, id);
        String phone = b.hasNonNull("phone") ? normalizePhone(b.get("phone").asText()) : d.phone;
        for (Driver other : drivers.values()) {
            if (other == d) continue;
            if (phone.equals(other.phone) || same(b, "email", other.email) || same(b, "nationalCode", other.nationalCode))
                throw new ApiError(406, USER_ALREADY_EXIST, "phone, email or national code already used");
        }
        d.phone = phone;
        d.firstName = text(b, "firstName", d.firstName);
        d.lastName = text(b, "lastName", d.lastName);
        d.nationalCode = text(b, "nationalCode", d.nationalCode);
        d.email = text(b, "email", d.email);
        d.carType = text(b, "carType", d.carType);
        d.profilePictureId = text(b, "profilePictureId", d.profilePictureId);
        if (b.hasNonNull("controller")) d.controller = controller(b.get("controller").asText());
        JsonNode c = b.get("carInfo");
        if (c != null && c.isObject()) {
            if (c.hasNonNull("car")) d.carInfo.car = car(c.get("car").asText());
            if (c.hasNonNull("year")) d.carInfo.year = c.get("year").asInt();
            d.carInfo.color = text(c, "color", d.carInfo.color);
            d.carInfo.plate = text(c, "plate", d.carInfo.plate);
            d.carInfo.pictureId = text(c, "pictureId", d.carInfo.pictureId);
            d.carInfo.category = text(c, "category", d.carInfo.category);
            d.carInfo.basicCategory = text(c, "basicCategory", d.carInfo.basicCategory);
            d.carInfo.controllerCode = text(c, "controllerCode", d.carInfo.controllerCode);
        }
    }

    private static boolean same(JsonNode b, String field, String value) {
        return value != null && !value.isEmpty() && b.hasNonNull(field) && value.equalsIgnoreCase(b.get(field).asText());
    }

    private static String text(JsonNode b, String field, String otherwise) {
        return b.hasNonNull(field) ? b.get(field).asText() : otherwise;
    }

    /** GET drivers/{id}/validate: the driver goes online and gets the Config. */
    public synchronized Config validate(String userId, String id) {
        Driver d = self(userId, id);
        checkStatus(d);
        if (activeRide(d.id) != null) throw new ApiError(406, RIDE_IN_PROCESS, "driver is on a ride");
        d.online = true;
        return config;
    }

    /** GET drivers/{id}/validate?setOffline=true: refused while a ride is in process. */
    public synchronized void offline(String userId, String id) {
        Driver d = self(userId, id);
        if (activeRide(d.id) != null) throw new ApiError(406, RIDE_IN_PROCESS, "driver is on a ride");
        d.online = false;
    }

    private static void checkStatus(Driver d) {
        String[] statuses = {"SUSPENDED", "IN_REVIEW", "REJECTED", "APPROVAL_EXPIRED", "PENDING_RESIGNATION", "CONTROLLER_SUSPENDED"};
        int[] codes = {612, 631, 632, 633, 635, 636};
        int i = Arrays.asList(statuses).indexOf(d.status);
        if (i >= 0) throw new ApiError(401, codes[i], "driver status " + d.status);
    }

    // ---------------------------------------------------------------------------------------------
    // Pictures.

    /** POST drivers/{id}/pictures: stores the picture and puts it on the profile or the car. */
    public synchronized String storePicture(String userId, String id, byte[] image, String type) {
        Driver d = self(userId, id);
        if (image == null || image.length == 0) throw new ApiError(400, 0, "no image");
        String pictureId = newId("picture");
        pictures.put(pictureId, image);
        if ("CAR".equals(type)) d.carInfo.pictureId = pictureId;
        else if ("PROFILE".equals(type)) d.profilePictureId = pictureId;
        else throw new ApiError(400, 0, "bad picture type " + type);
        return pictureId;
    }

    public synchronized byte[] picture(String pictureId) {
        byte[] image = pictures.get(pictureId);
        if (image == null) throw new ApiError(404, ENTITY_NOT_VALID, "no picture " + pictureId);
        return image;
    }

    /** GET pictures/{id}?size=WxH: the stored picture, scaled to WxH when a size is asked (PNG). */
    public synchronized byte[] picture(String pictureId, String size) throws IOException {
        byte[] image = picture(pictureId);
        BufferedImage original = size == null ? null : ImageIO.read(new ByteArrayInputStream(image));
        if (original == null) return image;
        String[] wh = size.split("x");
        BufferedImage scaled;
        try {
            scaled = new BufferedImage(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), BufferedImage.TYPE_INT_RGB);
        } catch (RuntimeException e) {
            throw new ApiError(400, 0, "bad size " + size);
        }
        Graphics2D g = scaled.createGraphics();
        g.drawImage(original, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(scaled, "png", out);
        return out.toByteArray();
    }

    /** GET {role}/{checkType}/{entry}/exists: whether a driver already has this email, phone or national code. */
    public synchronized boolean entryExists(String role, String checkType, String entry) {
        if (!"drivers".equals(role)) throw new ApiError(404, 0, "no role " + role);
        for (Driver d : drivers.values()) {
            String value = "email".equals(checkType) ? d.email : "phone".equals(checkType) ? d.phone
                    : "nationalCode".equals(checkType) ? d.nationalCode : null;
            if (value != null && value.equalsIgnoreCase("phone".equals(checkType) ? normalizePhone(entry) : entry))
                return true;
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------------
    // Rides: the dispatcher's side (tests), then the driver's endpoints.

    /**
     * A passenger's ride request offered to a driver; the price comes from the straight-line
     * distance. Published on srv/rqs/{driverId} when a publisher is set.
     */
    public synchronized Ride requestRide(String driverId, Point pickup, String pickupAddress, Point dropoff, String dropoffAddress) {
        Ride r = new Ride();
        r.id = newId("ride");
        r.createdDate = r.updatedDate = now();
        r.requestExpiration = r.createdDate + config.requestExpirationTime;
        r.responseExpiration = r.createdDate + config.rejectionTime;
        r.passenger = new Passenger();
        r.passenger.id = newId("passenger");
        r.passenger.firstName = "Passenger";
        r.passenger.lastName = r.passenger.id;
        r.passenger.phone = "+98912" + (1000000 + random.nextInt(9000000));
        r.rideInfo.passengerPickup = pickup;
        r.rideInfo.passengerPickupAddress = pickupAddress;
        r.rideInfo.passengerDestination = dropoff;
        r.rideInfo.passengerDestinationAddress = dropoffAddress;
        r.rideInfo.estimatedRideTime = seconds(meters(pickup, dropoff)) * 1000;
        r.pricingInfo.total = r.pricingInfo.amount = price(meters(pickup, dropoff));
        rides.put(r.id, r);
        offerRide(r.id, driverId);
        return r;
    }

    /** Offers an existing request to one more driver (several drivers can race for one ride). */
    public synchronized void offerRide(String rideId, String driverId) {
        Ride r = ride(rideId);
        r.offeredTo.add(driver(driverId).id);
        publish("srv/rqs/" + driverId, rideRequestPayload(r));
    }

    /** The passenger cancels: drivers offered the request or the driver on the ride are told. */
    public synchronized void cancelByPassenger(String rideId, String reason) {
        Ride r = ride(rideId);
        boolean requested = "REQUESTED".equals(r.status);
        if (!requested && !"ONGOING".equals(r.status)) throw new ApiError(406, INVALID_STATUS_CHANGE, "ride is " + r.status);
        cancel(r, reason);
        if (requested) {
            for (String driverId : r.offeredTo) publish("srv/rqs/" + driverId, rideRequestPayload(r));
        } else {
            publish("clnt/psg/eventmessage/" + r.id, event("CANCEL_RIDE"));
        }
    }

    /** The passenger writes to the driver on the ride (a preset type, or CUSTOM_MESSAGE with its text). */
    public synchronized void messageFromPassenger(String rideId, String messageType, String text) {
        Ride r = ride(rideId);
        if (!"ONGOING".equals(r.status)) throw new ApiError(406, INVALID_STATUS_CHANGE, "ride is " + r.status);
        Map<String, Object> talk = new LinkedHashMap<String, Object>();
        talk.put("actorId", r.passenger.id);
        talk.put("actorName", r.passenger.firstName + " " + r.passenger.lastName);
        talk.put("messageType", messageType);
        talk.put("message", text);
        talk.put("timestamp", now());
        Map<String, Object> m = event(null);
        m.remove("eventType");
        m.put("messageCategory", "MESSAGE");
        m.put("talkMessage", talk);
        publish("clnt/psg/eventmessage/" + rideId, m);
    }

    public synchronized OngoingRequest requestWaitingTime(String rideId, int minutes) {
        OngoingRequest q = newOngoingRequest(ride(rideId), "", minutes * pricePerWaitingMinute);
        q.waitingTime = minutes;
        publish("clnt/psg/eventmessage/" + rideId, event("WAITING_TIME"));
        return q;
    }

    public synchronized OngoingRequest requestSecondDestination(String rideId, Point destination, String address) {
        Ride r = ride(rideId);
        OngoingRequest q = newOngoingRequest(r, "SECOND_DESTINATION", price(meters(lastStop(r), destination)) - basePrice);
        q.destination = destination;
        q.address = address;
        q.destinations = Collections.singletonList(Collections.singletonMap("destinationAddress", address));
        publish("clnt/psg/eventmessage/" + rideId, event("SECOND_DESTINATION"));
        return q;
    }

    public synchronized OngoingRequest requestRoundTrip(String rideId) {
        Ride r = ride(rideId);
        OngoingRequest q = newOngoingRequest(r, "ROUND_TRIP", price(meters(lastStop(r), r.rideInfo.passengerPickup)) - basePrice);
        q.destination = r.rideInfo.passengerPickup;
        q.address = r.rideInfo.passengerPickupAddress;
        q.destinations = Collections.singletonList(Collections.singletonMap("destinationAddress", q.address));
        publish("clnt/psg/eventmessage/" + rideId, event("ROUND_TRIP"));
        return q;
    }

    private OngoingRequest newOngoingRequest(Ride r, String type, double extra) {
        if (!"ONGOING".equals(r.status)) throw new ApiError(406, INVALID_STATUS_CHANGE, "ride is " + r.status);
        OngoingRequest q = new OngoingRequest();
        q.id = newId("request");
        q.rideId = r.id;
        q.rideType = type;
        boolean cash = "CASH".equals(r.paymentInfo.type);
        q.currentTotalPrice = (int) r.pricingInfo.total;
        q.currentPayablePrice = cash ? q.currentTotalPrice : 0;
        q.pendingTotalPrice = (int) extra;
        q.pendingPayablePrice = cash ? q.pendingTotalPrice : 0;
        q.finalTotalPrice = q.currentTotalPrice + q.pendingTotalPrice;
        q.finalPayablePrice = q.currentPayablePrice + q.pendingPayablePrice;
        r.ongoingRequest = q;
        return q;
    }

    public synchronized Ride ride(String id) {
        Ride r = rides.get(id);
        if (r == null) throw new ApiError(404, ENTITY_NOT_VALID, "no ride " + id);
        return r;
    }

    /** The caller's ride: only the driver on it may see or change it. */
    public synchronized Ride ownRide(String userId, String rideId) {
        Ride r = ride(rideId);
        if (r.driver == null || !r.driver.id.equals(userId)) throw new ApiError(404, ENTITY_NOT_VALID, "not your ride");
        return r;
    }

    /** A ride on the way, or finished and not yet rated by the driver; null if none. */
    public synchronized Ride activeRide(String driverId) {
        for (Ride r : rides.values()) {
            if (r.driver == null || !r.driver.id.equals(driverId)) continue;
            if ("ONGOING".equals(r.status) || ("COMPLETED".equals(r.status) && "RATING".equals(r.driverStatus))) return r;
        }
        return null;
    }

    /** GET drivers/{id}/rides/active: 404 + 603 when there is none. */
    public synchronized Ride activeRide(String userId, String id) {
        Ride r = activeRide(self(userId, id).id);
        if (r == null) throw new ApiError(404, ENTITY_NOT_VALID, "no active ride");
        return r;
    }

    /** PUT rides/{rideId}/accept: the first driver offered the ride gets it. */
    public synchronized Ride accept(String userId, String rideId, String driverId, Point position) {
        Driver d = driver(userId);
        Ride r = ride(rideId);
        if (driverId != null && !driverId.equals(userId)) throw new ApiError(406, DRIVER_CANNOT_ACCEPT_THIS_RIDE, "driver mismatch");
        if (r.driver != null && r.driver.id.equals(userId) && "ONGOING".equals(r.status)) return r;
        if (r.driver != null) throw new ApiError(406, RIDE_TAKEN, "ride already taken");
        if ("REQUESTED".equals(r.status) && now() > r.requestExpiration) r.status = "NO_RESPONSE";
        if (!"REQUESTED".equals(r.status) || !r.offeredTo.contains(userId))
            throw new ApiError(406, DRIVER_CANNOT_ACCEPT_THIS_RIDE, "ride not available to this driver");
        if (activeRide(userId) != null) throw new ApiError(406, RIDE_IN_PROCESS, "driver is on another ride");
        r.driver = d;
        r.controller = d.controller;
        r.status = "ONGOING";
        r.paymentInfo.carCategory = d.carInfo.category;
        r.paymentInfo.controllerCommission = String.valueOf(controllerCommission);
        r.paymentInfo.masterIncomeCommission = String.valueOf(masterIncomeCommission);
        if (position != null) {
            d.location = r.rideInfo.driverPosition = position;
            r.rideInfo.estimatedPickupTime = seconds(meters(position, r.rideInfo.passengerPickup)) * 1000;
        }
        r.updatedDate = now();
        return r;
    }

    /** PUT rides/{rideId}/arrivalTime. */
    public synchronized void arrived(String userId, String rideId, Point location) {
        Ride r = onTheWay(userId, rideId, false);
        if (r.rideInfo.driverArrivalTime == 0) r.rideInfo.driverArrivalTime = now();
        if (location != null) r.driver.location = r.rideInfo.driverPosition = location;
        r.updatedDate = now();
    }

    /** PUT rides/{rideId}/pickup. */
    public synchronized void pickup(String userId, String rideId) {
        Ride r = onTheWay(userId, rideId, false);
        r.rideInfo.realPickupTime = now();
        r.updatedDate = now();
    }

    /** POST rides/{rideId}/cancel by the driver: NO_SHOW only after the no-show wait, never after pickup. */
    public synchronized void cancelByDriver(String userId, String rideId, String reason) {
        Ride r = onTheWay(userId, rideId, false);
        if ("NO_SHOW".equals(reason) || "COUNTERPART_NO_SHOW".equals(reason)) {
            long waited = r.rideInfo.driverArrivalTime == 0 ? -1 : now() - r.rideInfo.driverArrivalTime;
            if (waited < config.counterpartTimeNoShow)
                throw new ApiError(412, 0, "wait " + config.counterpartTimeNoShow / 60000 + " minutes after arriving");
        } else if (!"NONE".equals(reason)) {
            throw new ApiError(400, 0, "bad reason " + reason);
        }
        cancel(r, reason);
    }

    private void cancel(Ride r, String reason) {
        r.status = "CANCELLED";
        r.cancellationReason = reason == null ? "NONE" : reason;
        r.updatedDate = now();
    }

    /** PUT rides/{rideId}/notify/{message}. */
    public synchronized void notifyPassenger(String userId, String rideId, String message) {
        List<String> types = Arrays.asList("NONE", "OK_WAIT", "ARRIVAL_DELAYED", "ONGOING", "PLEASE_WAIT",
                "IN_LOCATION", "CUSTOM_MESSAGE", "CALL_ME", "WHERE_ARE_YOU");
        if (!types.contains(message)) throw new ApiError(400, 0, "bad message " + message);
        onTheWay(userId, rideId, null).messages.add(message);
    }

    /** GET drivers/destinationArrived/{rideId}: the current leg is done, the next one starts. */
    public synchronized void destinationArrived(String userId, String rideId) {
        Ride r = onTheWay(userId, rideId, true);
        for (ExtraDestination leg : r.rideInfo.extraDestinations) {
            if ("ONGOING".equals(leg.status)) {
                leg.status = "COMPLETED";
                leg.realTime = (int) ((now() - r.rideInfo.realPickupTime) / 1000);
            } else if ("WAIT".equals(leg.status)) {
                leg.status = "ONGOING";
                break;
            }
        }
        r.updatedDate = now();
    }

    /** GET drivers/saveRideDispatchRequest/{rideId}: the request was shown to this driver. */
    public synchronized void requestShown(String userId, String rideId) {
        ride(rideId).shownTo.add(driver(userId).id);
    }

    /** GET drivers/ongoingRequest/{rideId}: the passenger's pending request. */
    public synchronized OngoingRequest ongoingRequest(String userId, String rideId) {
        OngoingRequest q = onTheWay(userId, rideId, null).ongoingRequest;
        if (q == null || q.answer != null) throw new ApiError(404, ENTITY_NOT_VALID, "no pending request");
        return q;
    }

    /** GET rides/{rideId}/acceptOngoingRide: an accepted request changes the route and the price. */
    public synchronized OngoingRequest answerOngoingRequest(String userId, String rideId, String requestId, boolean accept) {
        Ride r = onTheWay(userId, rideId, null);
        OngoingRequest q = ongoingRequest(userId, rideId);
        if (!q.id.equals(requestId)) throw new ApiError(404, ENTITY_NOT_VALID, "no request " + requestId);
        q.answer = accept ? "accepted" : "rejected";
        if (!accept) return q;
        if (q.rideType.isEmpty()) {
            r.rideInfo.waitingTime += q.waitingTime;
        } else {
            ExtraDestination leg = new ExtraDestination();
            leg.pickup = lastStop(r);
            leg.destination = q.destination;
            leg.destinationAddress = q.address;
            r.rideInfo.extraDestinations.add(leg);
            r.rideInfo.type = q.rideType;
        }
        r.pricingInfo.total = r.pricingInfo.amount = q.finalTotalPrice;
        r.updatedDate = now();
        return q;
    }

    /**
     * POST rides/{rideId}/payment: ends the ride. The cash share is what the passenger pays the
     * driver; commissions and credit go to the driver's wallet. Repeating it gives the same result.
     */
    public synchronized Map<String, Object> pay(String userId, String rideId, Point location) {
        Ride r = ownRide(userId, rideId);
        if (r.paymentResult != null) return r.paymentResult;
        r = onTheWay(userId, rideId, true);
        PricingInfo p = r.pricingInfo;
        int total = (int) Math.round(p.total);
        int coupon = (int) Math.round(p.couponDiscount), promotion = (int) Math.round(p.promotionDiscount);
        boolean cash = "CASH".equals(r.paymentInfo.type);
        int cashShare = cash ? Math.max(0, total - coupon - promotion) : 0;
        long master = Math.round(total * masterIncomeCommission), controller = Math.round(total * controllerCommission);

        p.priceSubmitted = true;
        p.payable = cashShare;
        p.commission = master + controller;
        p.totalPlusCommission = total + p.commission;
        r.paymentInfo.status = "COMPLETED";
        r.status = "COMPLETED";
        r.driverStatus = "RATING";
        r.rideInfo.realRideTime = now() - r.rideInfo.realPickupTime;
        if (location != null) r.driver.location = r.rideInfo.driverPosition = location;
        r.updatedDate = now();
        r.driver.ridesCount++;
        if (cash) {
            transaction(r, "RIDE_CASH_COUPON", coupon + promotion, 0);
            transaction(r, "RIDE_CASH_SHARE_MASTER_INCOME", 0, master);
            transaction(r, "RIDE_CASH_SHARE_CONTROLLER_SHARE", 0, controller);
        } else {
            transaction(r, "RIDE_CREDIT", total, 0);
            transaction(r, "RIDE_CREDIT_SHARE_MASTER_INCOME", 0, master);
            transaction(r, "RIDE_CREDIT_SHARE_CONTROLLER_SHARE", 0, controller);
        }

        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("couponShare", coupon);
        result.put("promotionShare", promotion);
        result.put("cashShare", cashShare);
        result.put("total", total);
        result.put("type", r.paymentInfo.type);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("paymentInfoType", r.paymentInfo.type);
        data.put("paymentResult", result);
        r.paymentResult = new LinkedHashMap<String, Object>();
        r.paymentResult.put("data", data);
        return r.paymentResult;
    }

    private void transaction(Ride r, String type, long deposit, long withdraw) {
        if (deposit == 0 && withdraw == 0) return;
        Transaction t = new Transaction();
        t.ride_id = r.id;
        t.transaction_type = type;
        t.deposit = deposit;
        t.withdraw = withdraw;
        t.modifiedDate = now() / 1000;
        r.driver.transactions.add(t);
        r.driver.balance += deposit - withdraw;
    }

    /** GET wallet/transactions: the caller's, newest first, size transactions from the offset on. */
    public synchronized List<Transaction> transactions(String userId, Integer offset, Integer size) {
        List<Transaction> newestFirst = new ArrayList<Transaction>(driver(userId).transactions);
        Collections.reverse(newestFirst);
        int from = Math.min(offset == null ? 0 : offset, newestFirst.size());
        int to = size == null ? newestFirst.size() : Math.min(newestFirst.size(), from + size);
        return new ArrayList<Transaction>(newestFirst.subList(from, to));
    }

    /** POST wallet/start_topup/{amount}: what the bank page needs for this amount (rial). */
    public synchronized TopUp startTopUp(String userId, Long amount) {
        Driver d = driver(userId);
        if (amount == null || amount < minimumTopUp) throw new ApiError(400, ENTITY_NOT_VALID, "amount below " + minimumTopUp);
        TopUp t = new TopUp();
        t.resNum = String.valueOf(100000000 + nextId++);
        t.amount = amount;
        t.mid = merchantId;
        t.redirectURL = topUpRedirectUrl;
        t.bankUrl = bankUrl;
        t.cellNumber = d.phone;
        d.topUps.add(t);
        return t;
    }

    /** The bank confirms a payment: the top-up's amount goes to the wallet once. */
    public synchronized void topUpPaid(String driverId, String resNum) {
        Driver d = driver(driverId);
        for (TopUp t : d.topUps) {
            if (!t.resNum.equals(resNum) || t.paid) continue;
            t.paid = true;
            Transaction deposit = new Transaction();
            deposit.transaction_type = "BANK_GATEWAY";
            deposit.deposit = t.amount;
            deposit.modifiedDate = now() / 1000;
            d.transactions.add(deposit);
            d.balance += t.amount;
            return;
        }
        throw new ApiError(404, ENTITY_NOT_VALID, "no unpaid top-up " + resNum);
    }

    /** PUT drivers/{rideId}/rates: the driver rates the passenger once, after payment. */
    public synchronized void rate(String userId, String rideId, JsonNode ratingInfo) {
        Ride r = ownRide(userId, rideId);
        ApiError cancelled = cancelledError(r);
        if (cancelled != null) throw cancelled;
        if (!"COMPLETED".equals(r.status) || !"RATING".equals(r.driverStatus))
            throw new ApiError(406, INVALID_STATUS_CHANGE, "ride can't be rated now");
        double value = ratingInfo.path("rate").asDouble(-1);
        if (value < 0 || value > 5) throw new ApiError(400, 0, "rate must be 0..5");
        Rate rate = new Rate();
        rate.id = newId("rate");
        rate.byRole = "DRIVER";
        rate.createdDate = now();
        rate.rateInfo.put("rate", value);
        rate.rateInfo.put("comment", ratingInfo.path("comment").asText(""));
        r.rates.add(rate);
        r.driverStatus = "RATED";
        Passenger p = r.passenger;
        p.rating = (p.rating * p.ridesCount + (float) value) / (p.ridesCount + 1);
        p.ridesCount++;
        r.updatedDate = now();
    }

    /**
     * The driver's ride, still ONGOING; pickedUp true/false demands that state, null either.
     * A cancelled ride gives the cancellation code the app turns into CancelRideException.
     */
    private Ride onTheWay(String userId, String rideId, Boolean pickedUp) {
        Ride r = ownRide(userId, rideId);
        ApiError cancelled = cancelledError(r);
        if (cancelled != null) throw cancelled;
        boolean picked = r.rideInfo.realPickupTime > 0;
        if (!"ONGOING".equals(r.status) || (pickedUp != null && pickedUp != picked))
            throw new ApiError(406, INVALID_STATUS_CHANGE, "not allowed while ride is " + r.status + (picked ? " (picked up)" : ""));
        return r;
    }

    private static ApiError cancelledError(Ride r) {
        if (!"CANCELLED".equals(r.status)) return null;
        List<String> reasons = Arrays.asList("NO_SHOW", "COUNTERPART_NO_SHOW", "ONGOING_PROBLEM", "COUNTERPART_ONGOING_PROBLEM");
        int i = reasons.indexOf(r.cancellationReason);
        return new ApiError(406, i >= 0 ? 641 + i : RIDE_CANCELLED, "ride cancelled (" + r.cancellationReason + ")");
    }

    /** GET drivers/{id}/rides: filtered by status and age, ordered by creation, paged. */
    public synchronized List<Ride> rides(String userId, String id, Integer days, Integer limit, Integer skip, String order, String status) {
        self(userId, id);
        List<Ride> found = new ArrayList<Ride>();
        for (Ride r : rides.values()) {
            if (r.driver == null || !r.driver.id.equals(id)) continue;
            if (status != null && !status.equals(r.status)) continue;
            if (days != null && r.createdDate < now() - days * 86400000L) continue;
            found.add(r);
        }
        found.sort(Comparator.comparingLong(r -> r.createdDate));
        if (!"ASC".equals(order)) Collections.reverse(found);
        int from = Math.min(skip == null ? 0 : skip, found.size());
        int to = limit == null ? found.size() : Math.min(found.size(), from + limit);
        return new ArrayList<Ride>(found.subList(from, to));
    }

    /** GET drivers/{id}/rides/summary: completed rides, today's count and income. */
    public synchronized Map<String, Object> summary(String userId, String id) {
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(now());
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        int total = 0, today = 0;
        double amount = 0;
        for (Ride r : rides(userId, id, null, null, null, "DSC", "COMPLETED")) {
            total++;
            if (r.updatedDate >= midnight.getTimeInMillis()) {
                today++;
                amount += r.pricingInfo.total;
            }
        }
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("totalCount", total);
        s.put("todayCount", today);
        s.put("todayAmount", amount);
        s.put("currency", "IRR");
        return s;
    }

    // ---------------------------------------------------------------------------------------------
    // MQTT payloads.

    /** The app's MQTTRideRequest JSON for a ride (isCanceled once it is no longer requested). */
    public synchronized Map<String, Object> rideRequestPayload(Ride r) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("rideId", r.id);
        m.put("price", r.pricingInfo.total);
        m.put("rideType", r.rideInfo.type);
        m.put("isVip", false);
        m.put("isReserved", false);
        m.put("isCanceled", !"REQUESTED".equals(r.status));
        m.put("waitingTime", r.rideInfo.waitingTime);
        m.put("responseTime", r.responseExpiration - r.createdDate);
        m.put("mqttPayloadPickUp", place(r.rideInfo.passengerPickup, r.rideInfo.passengerPickupAddress));
        m.put("mqttPayloadDropOff", place(r.rideInfo.passengerDestination, r.rideInfo.passengerDestinationAddress));
        if (!r.rideInfo.extraDestinations.isEmpty()) {
            ExtraDestination leg = r.rideInfo.extraDestinations.get(0);
            m.put("mqttPayloadSecondDropOff", place(leg.destination, leg.destinationAddress));
        }
        return m;
    }

    private static Map<String, Object> place(Point p, String address) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("lat", p.lat);
        m.put("lng", p.lng);
        m.put("address", address);
        return m;
    }

    /**
     * The app's EventMessage JSON for an event from the passenger's side: its base class Message
     * reads the type from "@class" and tells messages apart by "id" and "ts".
     */
    private Map<String, Object> event(String eventType) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("@class", ".EventMessage");
        m.put("id", newId("event"));
        m.put("ts", now());
        m.put("messageCategory", "EVENT");
        m.put("eventType", eventType);
        return m;
    }

    private void publish(String topic, Object payload) {
        if (publisher != null) publisher.publish(topic, payload);
    }

    // ---------------------------------------------------------------------------------------------
    // Geometry and prices.

    /** Great-circle distance in metres. */
    public static double meters(Point a, Point b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Driving time in seconds at the Config's etaSpeed (km/h). */
    public synchronized long seconds(double meters) {
        return Math.round(meters / (config.etaSpeed / 3.6));
    }

    /** Base fare plus distance, rounded to 1000 rial. */
    public synchronized double price(double meters) {
        return Math.round((basePrice + pricePerKm * meters / 1000) / 1000) * 1000;
    }

    private static Point lastStop(Ride r) {
        List<ExtraDestination> legs = r.rideInfo.extraDestinations;
        return legs.isEmpty() ? r.rideInfo.passengerDestination : legs.get(legs.size() - 1).destination;
    }

    /** The seeded city nearest to a point (reverse geocoding). */
    public synchronized City nearestCity(Point p) {
        City best = null;
        for (City c : cities) if (best == null || meters(c.point, p) < meters(best.point, p)) best = c;
        return best;
    }
}
