package unnamed;

public final class ClockLevels {
	final int lowClock;
	final int highClock;
	final int threshold;
	final int busClock;
	final int gpuClock;
	final int cpuClock;
	private int currentLevel;

	/**
	 * The array needs at least six entries, in the order low, high, threshold, bus, gpu, cpu.
	 */
	public ClockLevels(int[] clocks) {
		lowClock = clocks[0];
		highClock = clocks[1];
		threshold = clocks[2];
		busClock = clocks[3];
		gpuClock = clocks[4];
		cpuClock = clocks[5];
		currentLevel = 0;
	}

	public int clockFor(int level) {
		int low = this.lowClock;
		// Only levels strictly above the threshold get the high clock. With threshold 2, level 2
		// gets low and level 3 gets high.
		return level > this.threshold ? this.highClock : low;
	}

	public int getCurrentLevel() {
		return this.currentLevel;
	}

	public int getBusClock() {
		return this.busClock;
	}

	public int getGpuClock() {
		return this.gpuClock;
	}

	public int getCpuClock() {
		return this.cpuClock;
	}

	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}
}
