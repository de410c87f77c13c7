package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The stand-in's town, read from /standin/streets.csv, fleet.csv and companies.csv: streets with
 * their coordinates, the taxi fleet, the companies whose vales are accepted, and distances,
 * travel times and fares between them.
 */
final class Town {

	static final String FREE = "8";
	static final String UNKNOWN = "No disponible";

	final List<Street> streets = new ArrayList<>();
	final List<Taxi> fleet = new ArrayList<>();
	final Set<String> companies = new HashSet<>();

	Town() throws IOException {
		read("streets.csv").forEach(row -> streets.add(new Street(row)));
		read("fleet.csv").forEach(row -> fleet.add(new Taxi(row)));
		read("companies.csv").forEach(row -> companies.add(norm(row[0])));
	}

	/**
	 * The street named by the text before any comma: the same street, one it begins, or one on
	 * the same route (the text before "#"); else the first street of the sector; else null.
	 */
	Street find(String text, String sector) {
		String wanted = norm(text == null ? "" : text.split(",")[0]);
		String route = wanted.split("#")[0].trim();
		String area = norm(sector == null ? "" : sector);
		for (int pass = 0; pass < 4; pass++) {
			for (Street s : streets) {
				String name = norm(s.street());
				if (pass == 0 && name.equals(wanted)
						|| pass == 1 && !wanted.isEmpty() && name.startsWith(wanted)
						|| pass == 2 && !route.isEmpty() && name.split("#")[0].trim().equals(route)
						|| pass == 3 && !area.isEmpty() && norm(s.sector()).equals(area)) {
					return s;
				}
			}
		}
		return null;
	}

	/** The free taxi nearest to the pickup whose type fits ("ALL" or none fits every type). */
	Taxi nearestFree(Street pickup, String type) {
		Taxi nearest = null;
		for (Taxi t : fleet) {
			boolean fits = type == null || type.isEmpty() || type.equalsIgnoreCase("ALL")
					|| type.equalsIgnoreCase(t.type);
			if (fits && t.state.equals(FREE) && (nearest == null
					|| km(t.lat, t.lng, pickup) < km(nearest.lat, nearest.lng, pickup))) {
				nearest = t;
			}
		}
		return nearest;
	}

	/** Minutes at 25 km/h through town, at least 1, e.g. "7 min". */
	static String time(double lat, double lng, Street to) {
		return Math.max(1, Math.round(km(lat, lng, to) / 25 * 60)) + " min";
	}

	/** 3 500 pesos plus 1 100 a kilometre, at least 5 300, rounded up to 100, e.g. "$ 8.400". */
	static String price(Street from, Street to) {
		if (from == null || to == null) {
			return UNKNOWN;
		}
		double pesos = Math.max(5300, 3500 + 1100 * km(from.lat(), from.lng(), to));
		return "$ " + String.format(Locale.GERMANY, "%,d", (long) Math.ceil(pesos / 100) * 100);
	}

	/** Great-circle distance in kilometres from a point to a street. */
	static double km(double lat, double lng, Street to) {
		double a = Math.pow(Math.sin(Math.toRadians(to.lat() - lat) / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(to.lat()))
				* Math.pow(Math.sin(Math.toRadians(to.lng() - lng) / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Lower case without accents or surrounding blanks, for comparing names. */
	static String norm(String text) {
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
				.toLowerCase(Locale.ROOT).trim();
	}

	/** The rows of a data file, split at ";", without blank lines and "#" comments. */
	private static List<String[]> read(String file) throws IOException {
		InputStream in = Town.class.getResourceAsStream("/standin/" + file);
		if (in == null) {
			throw new IOException("/standin/" + file + " is not on the class path");
		}
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(in, StandardCharsets.UTF_8))) {
			return reader.lines().filter(l -> !l.isBlank() && !l.startsWith("#"))
					.map(l -> l.split(";")).toList();
		}
	}

	/** A row of streets.csv. */
	record Street(String street, String sector, String city, String region, String country,
			String postal, double lat, double lng) {
		Street(String[] r) {
			this(r[0], r[1], r[2], r[3], r[4], r[5], Double.parseDouble(r[6]),
					Double.parseDouble(r[7]));
		}
	}

	/** A row of fleet.csv; position, state and service change while the server runs. */
	static final class Taxi {
		final String plate, type, mobile, driver, driverId, licence, phone;
		double lat, lng;
		String state;
		StandInServer.Service service;

		Taxi(String[] r) {
			plate = r[0];
			type = r[1];
			mobile = r[2];
			driver = r[3];
			driverId = r[4];
			licence = r[5];
			phone = r[6];
			lat = Double.parseDouble(r[7]);
			lng = Double.parseDouble(r[8]);
			state = r[9];
		}
	}
}
