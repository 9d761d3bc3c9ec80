// Stand-in for the dual-SIM SDK's manager (the dual-SIM SDK and its adapter server are not rebuilt here):
// no GUID was given out and no adapter was fetched.
package dualsim.common;

public class DualSimManager {
    private static final DualSimManager instance = new DualSimManager();

    public static DualSimManager getSinglgInstance() {
        return instance;
    }

    public String getGuid() {
        return "";
    }

    public boolean isAdapter() {
        return false;
    }

    public boolean isAdapterFetchSuccessAfterStartup() {
        return false;
    }
}
