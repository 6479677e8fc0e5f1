/*
 * Lets a view report whether it can currently be pulled down or up.
 */
package cn.net.lordalix.common.view.pullableview;

public interface Pullable
{
    boolean canPullDown();

    boolean canPullUp();
}
