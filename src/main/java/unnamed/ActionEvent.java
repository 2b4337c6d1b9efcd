/*
 * A timeline node that only marks a span of time.
 */
package unnamed;

public final class ActionEvent extends Node
{
}
