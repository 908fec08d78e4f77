/*
 * Sort key returning a group's order value, compared in ascending order after the other keys.
 */
package app.peltedor.data

internal object OrderSelector : (PeltedorGroupItem) -> Int {
    override fun invoke(item: PeltedorGroupItem): Int {
        return item.order
    }
}
