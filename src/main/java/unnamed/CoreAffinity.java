/*
 * Holds one thread-placement rule: the thread name to match, the CPUs to pin matching threads to,
 * and an optional FIFO priority, where 0 means none.
 */
package unnamed;

public class CoreAffinity {
	final String name;
	final int[] cpus;
	final int priority; // > 0 also sets a fifo priority

	public CoreAffinity(String name, int[] cpus, int priority){
		this.name = name;
		this.cpus = cpus;
		this.priority = priority;
	}

	public CoreAffinity(String name, int[] cpus){
		this.name = name;
		this.cpus = cpus;
		this.priority = 0; //no priority
	}

	public String getName(){
		return name;
	}

	public int[] getCpus(){
		return cpus;
	}

	public int getPriority(){
		return priority;
	}

}
