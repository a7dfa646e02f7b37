package unnamed;

public final class ClockLevels {
	final int tripTemperature;
	final int hotBatteryTripTemperature;
	final int batteryTemperatureLimit;
	final int releaseTemperature;
	final int cpuMaxClock;
	final int gpuMaxClock;
	private int currentLevel;

	/**
	 * The array needs at least six entries, in the order: trip temperature, trip temperature with
	 * a hot battery, battery temperature limit, release temperature, CPU max clock, GPU max clock.
	 */
	public ClockLevels(int[] clocks) {
		tripTemperature = clocks[0];
		hotBatteryTripTemperature = clocks[1];
		batteryTemperatureLimit = clocks[2];
		releaseTemperature = clocks[3];
		cpuMaxClock = clocks[4];
		gpuMaxClock = clocks[5];
		currentLevel = 0;
	}

	public int tripTemperatureFor(int batteryTemperature) {
		// Only battery temperatures strictly above the limit get the hot-battery trip. With limit 2,
		// 2 gets the normal trip and 3 the hot-battery one.
		return batteryTemperature > this.batteryTemperatureLimit
				? this.hotBatteryTripTemperature : this.tripTemperature;
	}

	public int getCurrentLevel() {
		return this.currentLevel;
	}

	public int getReleaseTemperature() {
		return this.releaseTemperature;
	}

	public int getCpuMaxClock() {
		return this.cpuMaxClock;
	}

	public int getGpuMaxClock() {
		return this.gpuMaxClock;
	}

	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}
}
