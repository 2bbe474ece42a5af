package com.obravia.android.services;

/**
 * Marker Interface, all Classes that wish to be registered via {@code ServiceProvider.register()}
 * have to implement IService.
 */
public interface IService {
}
