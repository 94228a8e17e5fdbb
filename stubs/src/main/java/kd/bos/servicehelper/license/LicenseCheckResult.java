// Stand-in for the platform's result of a licence check, written from this project's calls (getHasLicense).
package kd.bos.servicehelper.license;

public class LicenseCheckResult {

    private final boolean hasLicense;

    LicenseCheckResult(boolean hasLicense) {
        this.hasLicense = hasLicense;
    }

    public Boolean getHasLicense() {
        return hasLicense;
    }
}
