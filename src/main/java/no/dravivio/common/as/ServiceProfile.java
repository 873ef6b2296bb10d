package no.dravivio.common.as;

/**
 * The profile the process runs as: the startup id whose services it started.
 */
public class ServiceProfile {

	private String name;

	ServiceProfile(String name) {
		// The profile key in the services file, such as "Standalone".
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
