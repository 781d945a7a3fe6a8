/*
 * Empty marker class naming org.lansaza.kvdb.KVEntryPoint as a SingletonComponent entry point.
 */
package app.di;

import s9.ComponentInstall;

@ComponentInstall(
    components = {"dagger.hilt.components.SingletonComponent"},
    entryPoints = "org.lansaza.kvdb.KVEntryPoint"
)
public class KvEntryPoint {
}
