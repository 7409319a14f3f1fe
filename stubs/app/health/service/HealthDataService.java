// Stand-in for a library internal (Health Connect service interface).
package app.health.service;

public interface HealthDataService {
}
