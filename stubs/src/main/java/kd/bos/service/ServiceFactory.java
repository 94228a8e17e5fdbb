// Stand-in for the platform's class kd.bos.service.ServiceFactory, written from this project's calls: gives the
// platform service registered for an interface.
package kd.bos.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.org.api.IOrgService;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

public class ServiceFactory {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    static {
        SERVICES.put(IOrgService.class, (IOrgService) OrgUnitServiceHelper::getAllSuperiorOrgs);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceType) {
        return (T) SERVICES.get(serviceType);
    }
}
