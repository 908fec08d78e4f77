/*
 * Sort key giving a group's seen flag; false sorts first, so unseen groups lead.
 */
package app.peltedor.data

internal object HasSeenSelector : (PeltedorGroupItem) -> Boolean {
    override fun invoke(item: PeltedorGroupItem): Boolean {
        return item.hasSeen
    }
}
