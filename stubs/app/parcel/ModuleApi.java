// Stand-in for a library internal (Play services API): the API a remote call is made on.
package app.parcel;

public class ModuleApi {
}
