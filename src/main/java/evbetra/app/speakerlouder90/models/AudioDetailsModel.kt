package evbetra.app.speakerlouder90.models

data class AudioDetailsModel(
    val id: Long,
    val size: Long,
    val path: String?,
    val dateAdded: Long,
    val title: String?,
    val displayName: String?,
    val albumName: String?,
    val artistName: String?,
    val duration: Long,
    val albumId: Long,
    val genre: Short,
    var isSelected: Boolean = false
)
