package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import standin.Town.Street;
import standin.Town.Taxi;

import static standin.Town.FREE;
import static standin.Town.UNKNOWN;
import static standin.Town.km;
import static standin.Town.norm;
import static standin.Town.price;
import static standin.Town.time;

/**
 * Stands in for the taxi company's servers (the REST API under http://taxis.example/API/, the
 * task URLs of Util and the driver pictures) and for Google's geocoding JSON API. It listens on
 * 127.0.0.1; the app reaches it through the JVM's http proxy properties and geocoder.url. Every
 * answer is computed from the request and the data files /standin/streets.csv, fleet.csv and
 * companies.csv; each start begins again from those files. Credentials are not checked.
 */
public final class StandInServer {

	private static final String BUSY = "3";
	private static final Gson GSON = new Gson();

	/** Port of the previous start, bound again when free so that URLs the app read stay valid. */
	private static int lastPort;

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final List<Map<String, String>> received =
			Collections.synchronizedList(new ArrayList<>());
	private final Town town = new Town();
	private final Map<Integer, Service> services = new HashMap<>();
	private final Map<String, Map<String, String>> users = new HashMap<>();
	private int nextService = 101;
	private int nextPosition = 5001;

	private StandInServer() throws IOException {
		HttpServer bound;
		try {
			bound = HttpServer.create(new InetSocketAddress("127.0.0.1", lastPort), 0);
		} catch (BindException e) {
			bound = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		}
		server = bound;
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	/**
	 * Binds 127.0.0.1 (the previous start's port when it is free, else a free one), starts serving
	 * and sets http.proxyHost, http.proxyPort and geocoder.url to point the app at it.
	 */
	public static StandInServer start() {
		try {
			StandInServer standIn = new StandInServer();
			standIn.server.start();
			lastPort = standIn.port();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(lastPort));
			System.setProperty("geocoder.url",
					"http://127.0.0.1:" + lastPort + "/maps/api/geocode/json");
			return standIn;
		} catch (IOException e) {
			throw new IllegalStateException("the stand-in server did not start", e);
		}
	}

	/** Stops serving; the JVM properties stay as start set them. */
	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Every request so far, in order: its parameters (GP pairs, form or query) plus "path". */
	public List<Map<String, String>> received() {
		synchronized (received) {
			return new ArrayList<>(received);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = params(exchange);
			Map<String, String> record = new LinkedHashMap<>(params);
			record.put("path", path);
			received.add(record);
			Object reply;
			synchronized (this) {
				reply = answer(path, params);
			}
			if (reply == null) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (reply instanceof byte[]) {
				send(exchange, 200, "image/png", (byte[]) reply);
			} else {
				send(exchange, 200, "application/json; charset=utf-8",
						GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	/** The reply to serialise as JSON, the bytes of a PNG, or null for 404. */
	private Object answer(String path, Map<String, String> p) {
		switch (path) {
		case "/API/rest/CabAdvancedRequest":
			return advanced(p.getOrDefault("METHOD", ""), p);
		case "/API/rest/CabSimpleResponseRest":
			return fleetLocations();
		case "/API/rest/RegisterUser":
			if (p.getOrDefault("NAME", "").isEmpty() || p.getOrDefault("PHONE", "").isEmpty()
					|| p.getOrDefault("MAIL", "").isEmpty()) {
				return code("1");
			}
			users.put(p.get("PHONE"), p);
			return code("0");
		case "/API/rest/RequestService":
			Service requested = create(town.find(p.get("ADDRESS"), p.get("SECTOR")), "ALL");
			return requested == null ? code("509")
					: code("0", "service", String.valueOf(requested.id));
		case "/API/rest/CancelService":
			return close(p.get("SERVICEID"), "CANCELLED");
		case "/API/rest/ConfirmService":
			return close(p.get("SERVICEID"), "FINISHED");
		case "/API/rest/TaxiPosition":
			return taxiPosition(byPosition(p.get("POSITIONID")));
		case "/API/rest/PanicShipping":
			Service alerted = services.get(toInt(p.get("SERVICEID")));
			if (alerted == null) {
				return code("1");
			}
			alerted.alerts.add(p);
			return code("0");
		case "/maps/api/geocode/json":
			return geocode(p.getOrDefault("latlng", ""));
		default:
			String pictures = "/API/driverpicture/";
			return path.startsWith(pictures) ? picture(path.substring(pictures.length())) : null;
		}
	}

	/** CabAdvancedRequest: _Response.Code and GP name/value pairs. */
	private Object advanced(String method, Map<String, String> p) {
		switch (method) {
		case "GETADDRESS":
			String key = norm(p.getOrDefault("KEY", ""));
			List<String> items = new ArrayList<>();
			for (Street s : town.streets) {
				if (!key.isEmpty()
						&& (norm(s.street()).contains(key) || norm(s.sector()).contains(key))) {
					items.add("ITEM");
					items.add(s.street() + ", " + s.sector());
				}
			}
			// Without a match the reply has no code: the app then leaves the list as it is.
			return gp(items.isEmpty() ? null : "0", items.toArray(new String[0]));
		case "GETPRICE":
			Street from = town.find(p.get("ORIGIN"), p.get("ORIGIN_SECTOR"));
			Street to = town.find(p.get("DESTINATION"), p.get("DESTINATION_SECTOR"));
			boolean known = from != null && to != null;
			return gp(known ? "0" : "1",
					"TOOLTIPHTML", price(from, to),
					"TIME", known ? time(from.lat(), from.lng(), to) : UNKNOWN);
		case "SETSERVICE":
			String vale = p.getOrDefault("VALE", "0");
			String company = norm(p.getOrDefault("COMPANY", ""));
			if (!vale.equals("0") && !town.companies.contains(company)) {
				return gp("511");
			}
			Street origin = town.find(p.get("ORIGIN"), p.get("ORIGIN_SECTOR"));
			Service service = create(origin, p.get("TYPEMOBILE"));
			if (service == null) {
				return gp("509");
			}
			service.destination = town.find(p.get("DESTINATION"), p.get("DESTINATION_SECTOR"));
			return gp("0", "SERMOID", String.valueOf(service.id));
		case "GETSERVICE":
			return assignment(services.get(toInt(p.get("SERMOID"))));
		case "GETSTATUS":
			Service course = byPosition(p.get("SERVICEID"));
			if (course == null) {
				return gp("509");
			} else if (!course.state.equals("IN_COURSE")) {
				return gp("6");
			} else if (++course.statusPolls == 1) {
				return gp("1");
			} else if (course.statusPolls == 2) {
				course.taxi.lat = course.pickup.lat();
				course.taxi.lng = course.pickup.lng();
				return gp("38");
			}
			return gp("4");
		case "SETSCORE":
			Service rated = byPosition(p.get("SERVICEID"));
			if (rated == null) {
				return gp("509");
			}
			rated.score = p.get("SCORE") + " " + p.getOrDefault("COMMENT", "");
			return gp("0");
		case "GETTYPEMOBILE":
			List<String> types = new ArrayList<>();
			new LinkedHashSet<>(town.fleet.stream().map(t -> t.type).toList()).forEach(type -> {
				types.add("TYPEMOBILE");
				types.add(type);
			});
			return gp("0", types.toArray(new String[0]));
		default:
			return gp("1");
		}
	}

	/** GETSERVICE: 508 on the first poll, then the nearest free taxi of the type is assigned. */
	private Object assignment(Service service) {
		if (service == null || service.state.equals("CANCELLED")) {
			return gp("509");
		}
		if (service.taxi == null) {
			Taxi taxi = service.servicePolls++ == 0 ? null
					: town.nearestFree(service.pickup, service.type);
			if (taxi == null) {
				return gp(service.servicePolls == 1 ? "508" : "509");
			}
			taxi.state = BUSY;
			taxi.service = service;
			service.taxi = taxi;
			service.positionId = nextPosition++;
			service.startLat = taxi.lat;
			service.startLng = taxi.lng;
			service.state = "IN_COURSE";
		}
		Taxi t = service.taxi;
		return gp("0", "PLACA", t.plate, "MOVIL", t.mobile,
				"PRECIO", price(service.pickup, service.destination),
				"POSICION", String.valueOf(service.positionId),
				"TIEMPO", time(service.startLat, service.startLng, service.pickup),
				"CONDUCTOR", t.driver, "CEDULA", t.driverId, "LICENCIA", t.licence,
				"TELEFONO", t.phone,
				"LOCALIZADOR", t.plate.toLowerCase(Locale.ROOT) + "-" + service.id);
	}

	/** A new service when a free taxi of the type exists; an unknown pickup is the first street. */
	private Service create(Street pickup, String type) {
		Street from = pickup == null ? town.streets.get(0) : pickup;
		if (town.nearestFree(from, type) == null) {
			return null;
		}
		Service service = new Service(nextService++, from, type);
		services.put(service.id, service);
		return service;
	}

	/** Cancels or finishes a service and frees its taxi; id "0" (no service yet) is accepted. */
	private Object close(String id, String state) {
		Service service = services.get(toInt(id));
		if ("0".equals(id)) {
			return code("0");
		} else if (service == null || !service.state.equals("ASSIGNING")
				&& !service.state.equals("IN_COURSE")) {
			return code("1");
		}
		service.state = state;
		if (service.taxi != null) {
			service.taxi.state = FREE;
			service.taxi.service = null;
		}
		return code("0");
	}

	/** Each poll moves the taxi a quarter of the way from where it was assigned to the pickup. */
	private Object taxiPosition(Service service) {
		if (service == null || !service.state.equals("IN_COURSE")) {
			return code("102");
		}
		double step = Math.min(1, ++service.positionPolls / 4.0);
		if (service.statusPolls < 2) {
			service.taxi.lat = service.startLat + (service.pickup.lat() - service.startLat) * step;
			service.taxi.lng = service.startLng + (service.pickup.lng() - service.startLng) * step;
		}
		Map<String, Object> reply = code("0");
		reply.put("lat", service.taxi.lat);
		reply.put("lng", service.taxi.lng);
		return reply;
	}

	/** GETLOCATIONFLEET: one row per taxi; column 1 latitude, 2 longitude, 11 state ("8" free). */
	private Object fleetLocations() {
		List<List<String>> rows = new ArrayList<>();
		for (Taxi t : town.fleet) {
			String position = t.service == null ? "" : String.valueOf(t.service.positionId);
			String service = t.service == null ? "" : String.valueOf(t.service.id);
			rows.add(List.of(t.plate, fmt(t.lat), fmt(t.lng), t.type, t.mobile, t.driver,
					t.driverId, t.licence, t.phone, position, service, t.state));
		}
		List<String> struct = List.of("PLACA", "LATITUD", "LONGITUD", "TIPO", "MOVIL", "CONDUCTOR",
				"CEDULA", "LICENCIA", "TELEFONO", "POSICION", "SERVICIO", "ESTADO");
		return Map.of("Err", Map.of("Code", "0"),
				"DataList", List.of(Map.of("Name", "FLEET", "Struct", struct, "Data", rows)));
	}

	/**
	 * Reverse geocoding: the nearest street within 2 km, as street address, route, postal code,
	 * neighbourhood and locality results; farther away ZERO_RESULTS.
	 */
	private Object geocode(String latlng) {
		String[] at = latlng.split(",");
		double lat = at.length == 2 ? Double.parseDouble(at[0]) : 0;
		double lng = at.length == 2 ? Double.parseDouble(at[1]) : 0;
		Street near = null;
		for (Street s : town.streets) {
			if (km(lat, lng, s) <= 2 && (near == null || km(lat, lng, s) < km(lat, lng, near))) {
				near = s;
			}
		}
		if (near == null) {
			return Map.of("status", "ZERO_RESULTS", "results", List.of());
		}
		String area = near.city() + ", " + near.region() + ", " + near.country();
		String route = near.street().split("#")[0].trim();
		String numberText = near.street().substring(near.street().indexOf('#') + 1);
		Map<String, Object> number = component(numberText, "street_number");
		Map<String, Object> street = component(route, "route");
		Map<String, Object> sector = component(near.sector(), "neighborhood", "political");
		Map<String, Object> postal = component(near.postal(), "postal_code");
		Map<String, Object> city = component(near.city(), "locality", "political");
		Map<String, Object> region = component(near.region(), "administrative_area_level_1",
				"political");
		Map<String, Object> country = component(near.country(), "country", "political");
		return Map.of("status", "OK", "results", List.of(
				result(near, near.street() + ", " + area, "street_address",
						List.of(number, street, sector, city, region, country, postal)),
				result(near, route + ", " + area, "route",
						List.of(street, sector, city, region, country)),
				result(near, near.postal() + ", " + area, "postal_code",
						List.of(postal, city, region, country)),
				result(near, near.sector() + ", " + area, "neighborhood",
						List.of(sector, city, region, country)),
				result(near, area, "locality", List.of(city, region, country))));
	}

	private static Map<String, Object> result(Street s, String formatted, String type,
			List<Map<String, Object>> components) {
		return Map.of("address_components", components, "formatted_address", formatted,
				"geometry", Map.of("location", Map.of("lat", s.lat(), "lng", s.lng())),
				"types", List.of(type));
	}

	private static Map<String, Object> component(String name, String... types) {
		return Map.of("long_name", name, "short_name", name, "types", List.of(types));
	}

	/** A small portrait coloured after a known driver id; null (404) for an unknown one. */
	private byte[] picture(String driverId) {
		if (town.fleet.stream().noneMatch(t -> t.driverId.equals(driverId))) {
			return null;
		}
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((driverId.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
		g.fillRect(0, 0, 96, 96);
		g.setColor(Color.WHITE);
		g.fillOval(30, 14, 36, 36);
		g.fillOval(14, 56, 68, 60);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return png.toByteArray();
	}

	private Service byPosition(String positionId) {
		for (Service s : services.values()) {
			if (s.taxi != null && String.valueOf(s.positionId).equals(positionId)) {
				return s;
			}
		}
		return null;
	}

	/** A CabAdvancedRequest reply; a null code leaves _Response without Code. */
	private static Object gp(String code, String... pairs) {
		List<Map<String, String>> list = new ArrayList<>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			list.add(Map.of("Name", pairs[i], "Value", pairs[i + 1]));
		}
		return Map.of("_Response", code == null ? Map.of() : Map.of("Code", code), "GP", list);
	}

	/** A task URL reply: {"code":..} plus the given name/value pairs. */
	private static Map<String, Object> code(String code, String... pairs) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("code", code);
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			reply.put(pairs[i], pairs[i + 1]);
		}
		return reply;
	}

	/** The query's parameters plus the GP pairs of a JSON body or the fields of a form body. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<>();
		form(exchange.getRequestURI().getRawQuery(), params);
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (type.contains("json")) {
			for (Map<String, String> pair : GSON.fromJson(body, Body.class).GP) {
				params.put(pair.get("Name"), Objects.toString(pair.get("Value"), ""));
			}
		} else {
			form(body, params);
		}
		return params;
	}

	private static void form(String encoded, Map<String, String> into) {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String field : encoded.split("&")) {
			String[] nameValue = field.split("=", 2);
			String value = nameValue.length < 2 ? "" : nameValue[1];
			into.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
					URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String fmt(double value) {
		return String.format(Locale.ROOT, "%.6f", value);
	}

	private static Integer toInt(String value) {
		try {
			return Integer.valueOf(value.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** JSON body of the REST API: {"GP":[{"Name":..,"Value":..},...]}. */
	private static final class Body {
		List<Map<String, String>> GP = List.of();
	}

	/** A requested service: ASSIGNING, then IN_COURSE with a taxi, then CANCELLED or FINISHED. */
	static final class Service {
		final int id;
		final Street pickup;
		final String type;
		final List<Map<String, String>> alerts = new ArrayList<>();
		Street destination;
		Taxi taxi;
		String state = "ASSIGNING";
		String score;
		int positionId, servicePolls, statusPolls, positionPolls;
		double startLat, startLng;

		Service(int id, Street pickup, String type) {
			this.id = id;
			this.pickup = pickup;
			this.type = type;
		}
	}
}
