/*
 * Holds a named set of file extensions and tells whether a given extension is in it; only the
 * argument is lowercased, so a null extension or set gives false.
 */
package dk.dr.nyheder.domain.rest.entity

data class FileGroup(var extensions: Set<String>? = null, var name: String? = null) {
    fun supportsFileExtension(extension: String?): Boolean {
        return extension != null && extensions?.contains(extension.toLowerCase()) == true
    }
}
