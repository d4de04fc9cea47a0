package com.brivirix.factory;

public abstract class BaseModuleFactory extends WiFiBindManager {

    public BaseModuleFactory(int moduleId) {
        super();
        // Runs before subclass fields are assigned; a repeated moduleId replaces the earlier
        // module.
        WiFiModuleManager.getInstance().registerModule(moduleId, this);
    }
}
