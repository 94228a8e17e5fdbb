// Stand-in for the platform's interface kd.bos.org.api.IOrgService, written from this project's calls.
package kd.bos.org.api;

import java.util.List;

public interface IOrgService {

    /** The superior organisations of an organisation in a view (a mutable list). */
    List<Long> getAllSuperiorOrgs(String viewNumber, Long orgId);
}
