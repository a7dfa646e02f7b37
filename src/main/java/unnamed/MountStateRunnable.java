/*
 * Reapplies the custom affinity for the owner's last recorded package, and does nothing when no
 * package has been recorded yet.
 */
package unnamed;

class MountStateRunnable implements Runnable
{
    final VrManagerService owner;

    MountStateRunnable(VrManagerService owner)
    {
        this.owner = owner;
    }


    @Override
    public void run()
    {
        if(this.owner.lastPackage != null)
        {
            this.owner.setCustomAffinity(this.owner.lastPackage);
        }
    }
}
