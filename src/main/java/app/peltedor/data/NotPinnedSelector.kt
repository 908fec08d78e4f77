/*
 * Sort key that is false for pinned groups, so they sort ahead of unpinned ones.
 */
package app.peltedor.data

internal object NotPinnedSelector : (PeltedorGroupItem) -> Boolean {
    override fun invoke(item: PeltedorGroupItem): Boolean {
        return !item.pinned
    }
}
