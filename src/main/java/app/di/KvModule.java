package app.di;

import s9.ComponentInstall;

/**
 * Installs org.lansaza.kvdb.KVModule in SingletonComponent; note the class name's capitalisation
 * differs.
 */
@ComponentInstall(
    components = {"dagger.hilt.components.SingletonComponent"},
    modules = "org.lansaza.kvdb.KVModule"
)
public class KvModule {
}
