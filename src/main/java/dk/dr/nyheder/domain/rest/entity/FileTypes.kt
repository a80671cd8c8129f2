/*
 * Finds a file group by name, ignoring case, among the listed groups.
 */
package dk.dr.nyheder.domain.rest.entity

import android.text.TextUtils

data class FileTypes(var fileGroups: List<FileGroup>? = null) {
    fun getFileGroup(fileTypeName: String?): FileGroup? {
        return fileTypeName?.let {
            // Groups without a name are skipped, and the first match wins; a null name, a null
            // list or no match gives null.
            fileGroups?.filter { it.name != null && TextUtils.equals(fileTypeName.toLowerCase(), it.name?.toLowerCase()) }
        }?.firstOrNull()
    }
}
