package kd.fi.v2.fah.models.common.tree.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

class TreeModelTest {

    /**
     * Reduces each group to its node keys, in the group's own iteration order.
     */
    private static List<List<Object>> keys(Collection<? extends SimpleTreeNode<?, ?>>[] groups) {
        List<List<Object>> result = new ArrayList<>();
        for (Collection<? extends SimpleTreeNode<?, ?>> group : groups) {
            List<Object> keys = new ArrayList<>();
            group.forEach(node -> keys.add(node.getKey()));
            result.add(keys);
        }
        return result;
    }

    @Test
    void pathsAndDependenciesGiveRootsAndLevelGroups() {
        SimpleTreeModel<String, String> tree = new SimpleTreeModel<>("t");
        tree.addChildByPathKey(new String[]{"Org", "Sales", "East"}, 0);
        tree.addChildByPathKey(new String[]{"Org", "Finance"}, 0);
        // Levels count from zero at the first path element: Org 0, Sales 1, East 2.
        assertEquals(2, tree.getMaxLevel());
        // With false the groups start from the leaves. Finance is grouped with East although it
        // sits one level higher.
        assertEquals("[[East, Finance], [Sales], [Org]]", keys(tree.getLevelGrps(false)).toString());

        DependencyTreeModel<String, String> dependencies = new DependencyTreeModel<>("d");
        dependencies.addDependencyNode("total", Arrays.asList("sub1", "sub2"));
        dependencies.addDependencyNode("sub1", Arrays.asList("base"));
        dependencies.addDependencyNode("sub2", Arrays.asList("base", "rate"));
        // total comes first and base and rate last. Each node's dependencies lie in later groups.
        assertEquals("[[total], [sub1, sub2], [base, rate]]", keys(dependencies.getHierarchyOutputGrps(false)).toString());
    }

    @Test
    void hierarchyGroupsCarryANodeThroughEveryLevelItsDependencySkips() {
        DependencyTreeModel<String, String> dependencies = new DependencyTreeModel<>("d");
        dependencies.addDependencyNode("margin", Arrays.asList("profit", "revenue"));
        dependencies.addDependencyNode("profit", Arrays.asList("revenue", "cost", "tax"));
        dependencies.addDependencyNode("cost", Arrays.asList("material", "tax"));
        // margin repeats down to group 1 and profit down to group 2. Those are the groups just
        // above revenue and tax, their deepest dependencies.
        assertEquals("[[margin], [profit, margin], [revenue, cost, profit], [material, tax]]",
                keys(dependencies.getHierarchyOutputGrps(false)).toString());
    }

    @Test
    void childAddedUnderAPathIsFoundByThatPathAndLinkedOnlyThere() {
        SimpleTreeModel<String, String> tree = new SimpleTreeModel<>("t");
        tree.addChildByPathKey(new String[]{"Org", "Sales", "East"}, 0);
        SimpleTreeNode<String, String> west = tree.addChild("West", new String[]{"Org", "Sales"});
        // The child is found again by its own key plus the same parent path.
        assertSame(west, tree.getChildByPath("West", new String[]{"Org", "Sales"}, 0));

        SimpleTreeNode<String, String> org = tree.getChildByPath(new String[]{"Org"});
        // The path is resolved from org itself, so North is linked under East only and org keeps
        // Sales as its sole direct child.
        org.addChild("North", new String[]{"Sales", "East"});
        assertEquals("[Sales]", org.getChildNodes().keySet().toString());
    }

    @Test
    void levelGroupsFollowTheAskedModeAfterTheOtherModeWasAsked() {
        DependencyTreeModel<String, String> dependencies = new DependencyTreeModel<>("d");
        dependencies.addDependencyNode("total", Arrays.asList("sub1", "sub2"));
        dependencies.addDependencyNode("sub1", Arrays.asList("base"));
        dependencies.addDependencyNode("sub2", Arrays.asList("base", "rate"));
        assertEquals("[[total], [sub1, sub2], [base, rate]]", keys(dependencies.getLevelGrps(false)).toString());
        // Asking one mode after the other must not reuse the first result: true gives the reversed
        // order.
        assertEquals("[[base, rate], [sub1, sub2], [total]]", keys(dependencies.getLevelGrps(true)).toString());
    }
}
