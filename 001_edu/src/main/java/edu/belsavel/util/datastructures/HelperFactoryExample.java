package edu.belsavel.util.datastructures;


import edu.belsavel.utilities.datastructures.HelperFactory;
/**
 * The Helper Factory allows programmers to generate helper objects outside of a object that needs help.  This is similar
 * to the decorator pattern for statically typed languages, and only works because the language allows generics and
 * covariant return types.
 */
public class HelperFactoryExample
{
	/**
	 * Factories in this class return null; each one only shows which type pairings setHelper
	 * accepts for fHelper.
	 */
	private static HelperFactory<NotSawHelper<Tree>, Tree> fNotSawHelperFactory = new HelperFactory<NotSawHelper<Tree>, Tree>()
	{
		@Override
		public NotSawHelper<Tree> makeInstance(Tree helpMe) {
			return null;
		}
	};

	private static HelperFactory<Saw<Tree>, Hardwood> fTree_Hardwood_SawFactory = new HelperFactory<Saw<Tree>, Hardwood>()
	{
		@Override
		public Saw<Tree> makeInstance(Hardwood helpMe) {
			//This might not be safe. "Hardwood" is more specific than "Tree" and if we ask a "Hardwood" to cut a tree -
			//we may end up in a world of hurt.
			return null;
		}
	};
	private static HelperFactory<Saw<Hardwood>, Hardwood> fHardwood_SawFactory = new HelperFactory<Saw<Hardwood>, Hardwood>()
	{
		@Override
		public Saw<Hardwood> makeInstance(Hardwood helpMe) {
			//This is safer - we can be sure that all helper objects are going to ask for is their object's sub class.
			return null;
		}
	};
	private static HelperFactory<SharpSaw<Hardwood>, Hardwood> fHardwood_SharpSawFactory = new HelperFactory<SharpSaw<Hardwood>, Hardwood>()
	{
		@Override
		public SharpSaw<Hardwood> makeInstance(Hardwood helpMe) {
			//This is also safe.
			return null;
		}
	};
	private static HelperFactory<SharpSaw<Oak>, Oak> fOak_SharpSawFactory = new HelperFactory<SharpSaw<Oak>, Oak>()
	{
		@Override
		public SharpSaw<Oak> makeInstance(Oak helpMe) {
			//More specific, still safe.
			return null;
		}
	};
	private static HelperFactory<Saw<Tree>, Tree> fTreeSawFactory = new HelperFactory<Saw<Tree>, Tree>()
	{
		@Override
		public Saw<Tree> makeInstance(Tree helpMe) {
			//We never know what we're getting here!
			return null;
		}
	};
	//This HelperMap will attempt to find an exact match, then a superclass match, and finally will fall back onto a default
	public HelperMap<Saw<?>,Tree> fHelper = new HelperMap<>(Saw.class,fTreeSawFactory);

	/**
	 * The lookup uses the runtime class of iTree, so a Hardwood passed in as a Tree still gets the
	 * Hardwood entry.
	 */
	public void cutTree(Tree iTree){
		fHelper.getHelper(iTree).cut();
	}
	public void cutOak(Oak iOak){
		//Will use the default of Saw<Tree> and pass an Oak into its cut - probably fine
		fHelper.getHelper(iOak).cut();
	}

	/**
	 * Each setHelper on an existing class replaces that class's entry. After this method, Tree
	 * maps to fTreeSawFactory, Hardwood to fTree_Hardwood_SawFactory and Oak to
	 * fOak_SharpSawFactory.
	 */
	public void setSaws(){
		//If we set the tree (or any of its subclasses) we're going to use a saw for Tree (a generic saw)
		fHelper.setHelper(Tree.class, fTreeSawFactory);
		// This entry lasts only until the next Hardwood put below.
		fHelper.setHelper(Hardwood.class, fTreeSawFactory);

		//If we use a HardwoodSaw object, we can set an entry with its class to that saw.
		fHelper.setHelper(Hardwood.class, fHardwood_SawFactory);

		//If we use a SharpHardwoodSaw object, we can set an entry for it. This overwrites the Harwood entry (which used a non-sharp hardwood saw)
		fHelper.setHelper(Hardwood.class, fHardwood_SharpSawFactory);

		//When using an OakCutter object, the cut method will call SharpSaw<Hardwood> cut - it _can_ be Oak specific, but it doesn't have to be.
		//If we get interesting information about OakCutter, it's possible to cast - maybe.
		fHelper.setHelper(Oak.class, fHardwood_SharpSawFactory);
		// This replaces the Oak entry set on the line above, so Oak now gets the Oak-specific
		// sharp saw.
		fHelper.setHelper(Oak.class, fOak_SharpSawFactory);

		//When using an OakCutter object, the cut method will call Saw<Tree> cut and we must pass in a Tree - not necessarily an oak.
		fHelper.setHelper(Hardwood.class, fTree_Hardwood_SawFactory);

		//Uses the Hardwood entry - which uses the tree saw.
		fHelper.getHelper(new Hardwood()).cut();
		// These calls go to the factories directly and bypass the HelperMap search.
		fTreeSawFactory.makeInstance(null).cut();
		fTree_Hardwood_SawFactory.makeInstance(null).cut();
	}

	public static void main(String[] args) {
		new HelperFactoryExample().setSaws();
	}

	public static class Tree
	{
	}

	public static class Hardwood extends Tree
	{
	}

	public static class Oak extends Hardwood
	{
	}

	/**
	 * The bound on T limits what a saw may be typed for. SharpSaw narrows it to Hardwood, so
	 * SharpSaw<Tree> does not compile.
	 */
	public interface Saw<T extends Tree>
	{
		public void cut();
	}

	public interface SharpSaw<T extends Hardwood> extends Saw<T>
	{
	}

	public interface NotSawHelper<T extends Tree>
	{
	}
}
