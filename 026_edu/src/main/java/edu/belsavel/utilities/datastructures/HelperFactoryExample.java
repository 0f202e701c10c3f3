package edu.belsavel.utilities.datastructures;

/**
 * Shows which generic pairings of helper type and input type HelperMap.setHelper accepts, using a
 * Tree, Hardwood, Oak class chain and Saw helpers.
 */
public class HelperFactoryExample {

    public static class Tree {

    }

    public static class Hardwood extends Tree {

    }

    public static class Oak extends Hardwood {

    }

    public static interface Saw<T extends Tree> {
        void cut();
    }

    public static interface SharpSaw<T extends Hardwood> extends Saw<T> {
    }

    public static interface NotSawHelper<T extends Tree> {
        // This isn't a saw
    }

    /**
     * NotSawHelper is not a Saw, so registering this factory with fHelper would not compile, since
     * setHelper requires the helper type to extend Saw<?>.
     */
    private final static HelperFactory<NotSawHelper<Tree>, Tree> fNotSawHelperFactory = (helpMe) -> {return null;};
    private final static HelperFactory<Saw<Tree>, Hardwood> fTree_Hardwood_SawFactory = (helpMe) -> {return null;};
    private final static HelperFactory<Saw<Hardwood>, Hardwood> fHardwood_SawFactory = (helpMe) -> {return null;};
    private final static HelperFactory<SharpSaw<Hardwood>, Hardwood> fHardwood_SharpSawFactory = (helpMe) -> {return null;};
    private final static HelperFactory<SharpSaw<Oak>, Oak> fOak_SharpSawFactory = (helpMe) -> {return null;};
    private final static HelperFactory<Saw<Tree>, Tree> fTreeSawFactory = (helpMe) -> {return null;};

    /**
     * Classes without their own entry get fTreeSawFactory as the default.
     */
    public HelperMap<Saw<?>, Tree> fHelper = new HelperMap<>(Saw.class, fTreeSawFactory);

    public void cutTree(Tree iTree){
        fHelper.getHelper(iTree).cut();
    }

    public void cutOak(Oak iOak){
        fHelper.getHelper(iOak).cut();
    }

    public void setSaws(){
        fHelper.setHelper(Tree.class, fTreeSawFactory);
        fHelper.setHelper(Hardwood.class, fTreeSawFactory);

        // So it's possible to assign a new saw fairly easily...
        fHelper.setHelper(Hardwood.class, fHardwood_SawFactory);
        // Each setHelper for the same class replaces the previous entry, so only the last factory
        // registered for Hardwood is kept.
        fHelper.setHelper(Hardwood.class, fHardwood_SharpSawFactory);

        // Note that Oak -> fHardwood_SharpSawFactory still works
        fHelper.setHelper(Oak.class, fHardwood_SharpSawFactory);

        // But if we'd rather these specific ones get used?
        fHelper.setHelper(Oak.class, fOak_SharpSawFactory);

        // This compiles because the factory's input type, Hardwood, matches the key class. A key
        // must be the factory's input class or a subclass of it.
        fHelper.setHelper(Hardwood.class, fTree_Hardwood_SawFactory);

        fHelper.getHelper(new Hardwood()).cut();

        // We can directly make instances of the factories, but in doing so we'll
        // be forced to provide something as the argument to these functions even if it's unused.
        // In this case null is provided just to satisfy the compiler.
        fTreeSawFactory.makeInstance(null).cut();
        fTree_Hardwood_SawFactory.makeInstance(null).cut();
    }


    public static void main(String[] args) {
        new HelperFactoryExample().setSaws();
    }


}
